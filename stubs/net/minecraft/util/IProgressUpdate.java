package net.minecraft.util;

/** Stand-in for the host's IProgressUpdate: a save's progress listener (the stand-in reports none). */
public interface IProgressUpdate {
}
