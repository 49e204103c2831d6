package net.minecraft.client;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.model.PlaceholderModel;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.util.registry.RegistryNamespaced;

/**
 * Stand-in for the host's Minecraft client, present only in client mode: its baked models and its
 * player, which follows the server player it belongs to.
 */
public class Minecraft {
    private static Minecraft instance;

    public EntityPlayerSP field_71439_g;
    public final RegistryNamespaced<ModelResourceLocation, IBakedModel> modelRegistry = new RegistryNamespaced<>();

    /** A placeholder model for each block-state variant ("normal" or "prop=value") and each item's "inventory". */
    private Minecraft() {
        for (Block block : Block.field_149771_c) {
            for (IBlockState state : block.func_176194_O().getValidStates()) {
                StringBuilder variant = new StringBuilder();
                for (java.util.Map.Entry<IProperty<?>, Comparable<?>> entry : state.func_177228_b().entrySet()) {
                    variant.append(variant.length() > 0 ? "," : "").append(entry.getKey().func_177701_a()).append('=').append(entry.getValue());
                }
                bake(new ModelResourceLocation(block.getRegistryName(), variant.length() > 0 ? variant.toString() : "normal"));
            }
        }
        for (Item item : Item.REGISTRY) bake(new ModelResourceLocation(item.getRegistryName(), "inventory"));
    }

    private void bake(ModelResourceLocation location) {
        modelRegistry.func_82595_a(location, new PlaceholderModel(location));
    }

    /** Null on a dedicated server, which has no client. */
    public static Minecraft func_71410_x() {
        return instance;
    }

    public static Minecraft startClient(boolean client) {
        instance = client ? new Minecraft() : null;
        return instance;
    }

    /** The client's player takes its server player's profile, dimension and world. */
    public void follow(EntityPlayerMP serverPlayer) {
        if (field_71439_g == null || field_71439_g.field_71093_bK != serverPlayer.field_71093_bK) {
            field_71439_g = new EntityPlayerSP(new WorldClient(serverPlayer.func_71121_q()), serverPlayer.getGameProfile());
        }
    }
}
