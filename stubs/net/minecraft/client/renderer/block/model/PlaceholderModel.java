package net.minecraft.client.renderer.block.model;

/** The stand-in draws nothing, so each baked model is a placeholder that names what it was baked for. */
public class PlaceholderModel implements IBakedModel {
    private final ModelResourceLocation source;

    public PlaceholderModel(ModelResourceLocation source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "placeholder model of " + source;
    }
}
