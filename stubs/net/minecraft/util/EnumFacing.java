package net.minecraft.util;

/** Stand-in for the host's EnumFacing. */
public enum EnumFacing {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
