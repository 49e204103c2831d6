/*
 * Builds chunks for personal-world dimensions. The constructor reads the schematic path from
 * ModConfig once. If that file exists and loads to a non-empty template, each chunk is filled from
 * the template and then given the template's tile entities at their stored positions. Otherwise
 * every chunk gets the same flat stack of blocks topped at ModConfig.safeSpawnY. The
 * templateLoaded flag and template field are set only by loadTemplate, and they choose the path
 * for every later chunk, while the remaining generator methods do nothing or return empty, false
 * or null.
 */
package com.valrilio.personalworlds.world;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.config.ModConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.IChunkGenerator;

/**
 * Chunk generator for personal worlds.
 * Fills chunks from a schematic template when one is configured and loaded.
 * Otherwise generates simple flat terrain.
 */
public class PersonalWorldGenerator implements IChunkGenerator {

    private final World world;

    /**
     * Stays false unless loadTemplate gets a non-null, non-empty template; chunk generation checks
     * it together with template being non-null.
     */
    private boolean templateLoaded = false;
    private TemplateHelper.Template template;
    @SuppressWarnings("unused")
    private final Random random;

    public PersonalWorldGenerator(World world) {
        this.world = world;
        this.random = new Random();

        PersonalWorldsMod.logger.info("PersonalWorldGenerator created for dimension {}", world.field_73011_w.getDimension());
        loadTemplate();
    }

    /**
     * Load the template schematic
     */
    private void loadTemplate() {
        // A null or empty path means no template, and the method returns before touching the file
        // system.
        if (ModConfig.templateSchematicPath == null || ModConfig.templateSchematicPath.isEmpty()) {
            this.templateLoaded = false;
            PersonalWorldsMod.logger.info("No template configured, generating basic terrain for dimension {}",
                this.world.field_73011_w.getDimension());
            return;
        }

        File file = new File(ModConfig.templateSchematicPath);
        PersonalWorldsMod.logger.info("Attempting to load template from: {}", file.getAbsolutePath());

        // A missing file, a null result or an empty template all fall through to the flat-terrain
        // fallback below, so a bad path never stops the generator from being constructed.
        if (file.exists()) {
            this.template = TemplateHelper.loadTemplate(file);
            if (this.template != null && !this.template.isEmpty()) {
                this.templateLoaded = true;
                PersonalWorldsMod.logger.info("Loaded template for dimension {}", this.world.field_73011_w.getDimension());
                return;
            }
        }

        this.templateLoaded = false;
        PersonalWorldsMod.logger.info("Template not found or failed to load, generating basic terrain for dimension {}",
            this.world.field_73011_w.getDimension());
    }

    @Override
    public Chunk func_185932_a(int chunkX, int chunkZ) {
        ChunkPrimer primer = new ChunkPrimer();

        // Generate terrain
        if (templateLoaded && template != null) {
            // Fill this chunk from the template
            TemplateHelper.fillChunkFromTemplate(primer, chunkX, chunkZ, template);
        } else {
            // Basic terrain generation when no template is available
            generateBasicTerrain(primer, chunkX, chunkZ);
        }

        // The chunk is built from the filled primer before tile entities are handled, because they
        // are added to the finished Chunk rather than to the primer.
        Chunk chunk = new Chunk(this.world, primer, chunkX, chunkZ);
        chunk.func_76603_b();

        if (templateLoaded && this.template != null) {
            for (TemplateHelper.TemplateBlock te : TemplateHelper.getTileEntitiesForChunk(this.template, chunkX, chunkZ)) {
                // The stored tag gets the template block's coordinates written into its x, y and z
                // keys before the tile entity is created from it, and a null result from creation
                // is skipped rather than added.
                NBTTagCompound nbt = te.tileEntity.func_74737_b();
                nbt.func_74768_a("x", te.x);
                nbt.func_74768_a("y", te.y);
                nbt.func_74768_a("z", te.z);
                TileEntity tile = TileEntity.func_190200_a(this.world, nbt);
                if (tile != null) {
                    chunk.func_177426_a(TemplateHelper.tileEntityPos(te), tile);
                }
            }
        }

        // Log spawn chunk generation
        if (chunkX == 0 && chunkZ == 0) {
            PersonalWorldsMod.logger.info("Generated spawn chunk for dimension {}", this.world.field_73011_w.getDimension());
        }

        return chunk;
    }

    /**
     * Generate basic terrain when template is not available.
     * Creates a simple flat world at the configured safe spawn Y level.
     */
    private void generateBasicTerrain(ChunkPrimer primer, int chunkX, int chunkZ) {
        // Simple flat terrain using configurable spawn Y level
        int surfaceY = ModConfig.safeSpawnY;

        // chunkX and chunkZ are unused, so every chunk gets identical columns. With safeSpawnY 64,
        // y 0 is bedrock, 1 to 60 are stone, 61 and 62 are dirt, 63 is grass, and nothing is
        // written at or above 64. A value of 0 or less writes no blocks, and a value of 1 gives
        // bedrock alone.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Bedrock bottom
                // Stone middle
                // Dirt layer
                // Grass top
                for (int y = 0; y < surfaceY; y++) {
                    if (y == 0) {
                        primer.func_177855_a(x, y, z, Blocks.field_150357_h.func_176223_P()); // Bedrock
                    } else if (y < surfaceY - 3) {
                        primer.func_177855_a(x, y, z, Blocks.field_150348_b.func_176223_P()); // Stone
                    } else if (y < surfaceY - 1) {
                        primer.func_177855_a(x, y, z, Blocks.field_150346_d.func_176223_P()); // Dirt
                    } else if (y == surfaceY - 1) {
                        primer.func_177855_a(x, y, z, Blocks.field_150349_c.func_176223_P()); // Grass
                    } else {
                        primer.func_177855_a(x, y, z, Blocks.field_150350_a.func_176223_P()); // Air
                    }
                }
            }
        }
    }

    /**
     * Left empty, so nothing more is done for these coordinates after the chunk is built.
     */
    @Override
    public void func_185931_b(int x, int z) {
        // No population needed
    }

    @Override
    public boolean func_185933_a(Chunk chunkIn, int x, int z) {
        return false;
    }

    /**
     * No creature spawn entries are returned for any creature type or position.
     */
    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType creatureType, BlockPos pos) {
        return Collections.emptyList();
    }

    /**
     * Always returns null, so no structure position is ever reported.
     */
    @Nullable
    @Override
    public BlockPos func_180513_a(World worldIn, String structureName, BlockPos position, boolean findUnexplored) {
        return null;
    }

    @Override
    public void func_180514_a(Chunk chunkIn, int x, int z) {
        // No recreation needed
    }

    @Override
    public boolean func_193414_a(World worldIn, String structureName, BlockPos pos) {
        return false;
    }
}
