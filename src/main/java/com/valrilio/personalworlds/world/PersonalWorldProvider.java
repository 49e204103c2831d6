/*
 * Defines the personal-world dimension: a single plains biome with sky light, chunks from
 * PersonalWorldGenerator, the mod's shared dimension type, and a save folder named after the
 * dimension id. Respawning is allowed, and clouds are set at height 128.
 */
package com.valrilio.personalworlds.world;

import com.valrilio.personalworlds.PersonalWorldsMod;

import net.minecraft.init.Biomes;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeProviderSingle;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * World Provider for personal worlds.
 * Uses a single plains biome and the personal world chunk generator.
 */
public class PersonalWorldProvider extends WorldProvider {

    @Override
    public void func_76572_b() {
        // Every position in the dimension maps to the plains biome.
        this.field_76578_c = new BiomeProviderSingle(Biomes.field_76772_c); // Biomes.PLAINS
        this.field_191067_f = true; // hasSkyLight field
        PersonalWorldsMod.logger.info("Initializing PersonalWorldProvider for dimension {}", getDimension());
    }

    @Override
    public IChunkGenerator func_186060_c() {
        PersonalWorldsMod.logger.info("Creating chunk generator for dimension {}", getDimension());
        // A new generator is created on each call, and each one re-reads the template path from
        // ModConfig in its constructor.
        return new PersonalWorldGenerator(this.field_76579_a);
    }

    @Override
    public DimensionType func_186058_p() {
        return PersonalWorldsMod.PERSONAL_DIMENSION_TYPE;
    }

    @Override
    public String getSaveFolder() {
        // Each personal world stores its data in a unique folder
        int dimId = getDimension();
        // Dimension 5, for example, saves under personalworlds/5, so dimensions with different ids
        // never share a folder.
        String folder = "personalworlds/" + dimId;
        PersonalWorldsMod.logger.info("Save folder for dimension {}: {}", dimId, folder);
        return folder;
    }

    @Override
    public boolean func_76567_e() {
        // Players can respawn here
        return true;
    }

    @Override
    public boolean func_76569_d() {
        // Surface world
        return true;
    }

    @Override
    public float func_76571_f() {
        // Cloud height
        return 128.0F;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public float getSunBrightness(float partialTicks) {
        // Returns the base class result unchanged, and the method exists only on the client side.
        return super.getSunBrightness(partialTicks);
    }

}
