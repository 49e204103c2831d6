package net.minecraft.client.renderer.block.model;

/** Stand-in for the host's IBakedModel: a model ready to draw. */
public interface IBakedModel {
}
