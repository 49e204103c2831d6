/*
 * Reads a block template from a compressed NBT file and accepts two layouts: a structure layout (a
 * palette plus a list of positioned entries) and a schematic layout (width, height and length plus
 * flat byte arrays). Each parsed template indexes its entries by chunk, so that generation can
 * write block states into a ChunkPrimer and then fetch the tile entity NBT for the same chunk. The
 * last successful load is kept in static fields keyed by absolute path, modification time and
 * length. loadTemplate and clearCache are synchronized on the class because they share that state.
 */
package com.valrilio.personalworlds.world;

import com.google.common.base.Optional;
import com.valrilio.personalworlds.PersonalWorldsMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkPrimer;

public final class TemplateHelper {

    /**
     * These four fields describe one cached load; loadTemplate returns cachedTemplate only when
     * the path, modification time and length all still match.
     */
    private static String cachedPath;
    private static long cachedModified;
    private static long cachedLength;
    private static Template cachedTemplate;

    private TemplateHelper() {}

    /**
     * Nulling cachedTemplate is enough to force a reread, because loadTemplate tests it before the
     * other fields.
     */
    public static synchronized void clearCache() {
        cachedTemplate = null;

        cachedPath = null;
    }


    /**
     * One positioned entry in absolute template coordinates. A null state marks a tile-entity-only
     * entry, and a null tileEntity marks a plain block.
     */
    public static class TemplateBlock {

        public final int x;
        public final int y;
        public final int z;

        public final IBlockState state;

        public final NBTTagCompound tileEntity;

        public TemplateBlock(int x, int y, int z, IBlockState state, NBTTagCompound tileEntity) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.state = state;
            this.tileEntity = tileEntity;
        }
    }


    /**
     * blocks keeps every added entry. chunks and tileEntities are per-chunk indices keyed by the
     * packed long from ChunkPos.
     */
    public static class Template {

        private final List<TemplateBlock> blocks = new ArrayList<>();

        private final Map<Long, List<TemplateBlock>> chunks = new HashMap<>();

        private final Map<Long, List<TemplateBlock>> tileEntities = new HashMap<>();

        /**
         * Bounds are inclusive. If a structure file has no entry with a full position, they keep
         * the extreme starting values, so min ends up greater than max.
         */
        public int minX;
        public int minY;
        public int minZ;
        public int maxX;
        public int maxY;
        public int maxZ;

        public void addBlock(TemplateBlock block) {
            blocks.add(block);

            // Entries outside heights 0 to 255 still count in blocks, so isEmpty is false, but
            // they are never indexed and so never placed.
            if (block.y < 0 || block.y >= 256) return;
            // The arithmetic shift floors negative coordinates: x = -1 gives chunk -1 and x = 17
            // gives chunk 1.
            long chunkKey = ChunkPos.func_77272_a(block.x >> 4, block.z >> 4);

            if (block.state != null) {
                chunks.computeIfAbsent(chunkKey, k -> new ArrayList<>()).add(block);
            }
            // An entry with both a state and NBT goes into both indices.
            if (block.tileEntity != null) {
                tileEntities.computeIfAbsent(chunkKey, k -> new ArrayList<>()).add(block);
            }
        }

        /**
         * Returns a read-only view, which is empty for chunks that have no block states.
         */
        public List<TemplateBlock> getChunkBlocks(int chunkX, int chunkZ) {
            return Collections.unmodifiableList(chunks.getOrDefault(ChunkPos.func_77272_a(chunkX, chunkZ), Collections.emptyList()));
        }

        public boolean isEmpty() {

            return blocks.isEmpty();

        }
    }

    /**
     * Returns null for an unparsable file, an unknown format, or any IOException or
     * RuntimeException, including the size check in loadSchematicFormat. Only successful parses
     * reach cache, so a failure leaves the previous cached entry in place.
     */
    public static synchronized Template loadTemplate(File schematicFile) {
        String path = schematicFile.getAbsolutePath();
        // Reuse the cached template only while the file is unchanged
        if (cachedTemplate != null && path.equals(cachedPath)
                && schematicFile.lastModified() == cachedModified
                && schematicFile.length() == cachedLength) {
            return cachedTemplate;
        }
        try (FileInputStream fis = new FileInputStream(schematicFile)) {
            NBTTagCompound nbt = CompressedStreamTools.func_74796_a(fis);
            if (nbt == null) return null;

            // The structure layout is tested first, so a file carrying both sets of keys is read
            // as a structure.
            if (nbt.func_74764_b("palette") && nbt.func_74764_b("blocks")) {
                return cache(schematicFile, loadStructureFormat(nbt));
            }
            if (nbt.func_74764_b("Width") && nbt.func_74764_b("Height") && nbt.func_74764_b("Length")) {
                return cache(schematicFile, loadSchematicFormat(nbt));
            }
            PersonalWorldsMod.logger.warn("Unknown template format in {}", schematicFile);
            return null;
        } catch (IOException | RuntimeException ex) {
            PersonalWorldsMod.logger.error("Failed to read template {}", schematicFile, ex);
            return null;
        }
    }

    private static Template cache(File file, Template template) {
        cachedPath = file.getAbsolutePath();
        cachedModified = file.lastModified();
        cachedLength = file.length();
        cachedTemplate = template;
        return template;
    }

    private static Template loadSchematicFormat(NBTTagCompound nbt) {
        short width = nbt.func_74765_d("Width");
        short height = nbt.func_74765_d("Height");
        short length = nbt.func_74765_d("Length");
        int offsetX = nbt.func_74762_e("OffsetX");
        int offsetY = nbt.func_74762_e("OffsetY");
        int offsetZ = nbt.func_74762_e("OffsetZ");

        byte[] blocks = nbt.func_74770_j("Blocks");
        byte[] data = nbt.func_74770_j("Data");
        byte[] addBlocks = nbt.func_74764_b("AddBlocks") ? nbt.func_74770_j("AddBlocks") : null;


        // The product is computed in long, because three shorts of up to 32767 each overflow an
        // int.
        long volume = (long) width * height * length;
        // Each size must be positive, and both arrays must hold at least one byte per cell.
        if (width <= 0 || height <= 0 || length <= 0 || volume > blocks.length || volume > data.length) {
            throw new IllegalArgumentException("Invalid schematic dimensions or truncated block arrays");
        }

        Template template = new Template();
        template.minX = offsetX;
        template.minY = offsetY;
        template.minZ = offsetZ;
        // Max is inclusive: an offset of 10 with a width of 4 gives maxX 13.
        template.maxX = offsetX + width - 1;
        template.maxY = offsetY + height - 1;
        template.maxZ = offsetZ + length - 1;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int z = 0; z < length; z++) {
                    // Cells are ordered by y, then z, then x. With width 4 and length 3, the cell
                    // (1,2,1) gives (2*3+1)*4+1 = 29.
                    int index = (y * length + z) * width + x;
                    if (index < 0 || index >= blocks.length) continue;
                    int blockId = blocks[index] & 0xFF;
                    if (addBlocks != null) {
                        // AddBlocks packs two 4-bit high parts per byte. An even index uses the
                        // low nibble and an odd one the high nibble. Index 29 reads byte 14's high
                        // nibble, and a value of 0x30 there adds 0x300 to the ID.
                        int addIndex = index >> 1;
                        if (addIndex < addBlocks.length) {
                            int add = addBlocks[addIndex] & 0xFF;
                            int high = (index & 1) == 0 ? (add & 0x0F) : ((add >> 4) & 0x0F);
                            blockId |= high << 8;
                        }
                    }
                    int meta = data != null && index < data.length ? (data[index] & 0xFF) : 0;
                    // IDs with no registered block, and air, add nothing.
                    Block block = Block.func_149729_e(blockId);
                    if (block == null || block == Blocks.field_150350_a) continue;
                    IBlockState state = block.func_176203_a(meta);
                    template.addBlock(new TemplateBlock(offsetX + x, offsetY + y, offsetZ + z, state, null));
                }
            }
        }

        // Tile entity positions are relative and get shifted by the offset. Each one becomes a
        // separate NBT-only entry, even where a block entry already sits at that position.
        NBTTagList tileEntities = nbt.func_150295_c("TileEntities", 10);

        for (int i = 0; i < tileEntities.func_74745_c(); i++) {
            NBTTagCompound te = tileEntities.func_150305_b(i);
            int x = te.func_74762_e("x") + offsetX;
            int y = te.func_74762_e("y") + offsetY;
            int z = te.func_74762_e("z") + offsetZ;
            // NBT for TE stored in TemplateBlock.tileEntity
            template.addBlock(new TemplateBlock(x, y, z, null, te));
        }

        return template;
    }

    /**
     * The palette is resolved once, and entries then refer to it by index.
     */
    private static Template loadStructureFormat(NBTTagCompound nbt) {
        NBTTagList palette = nbt.func_150295_c("palette", 10);

        IBlockState[] states = new IBlockState[palette.func_74745_c()];

        for (int i = 0; i < palette.func_74745_c(); i++) {
            states[i] = parsePaletteEntry(palette.func_150305_b(i));
        }

        Template template = new Template();
        template.minX = Integer.MAX_VALUE;
        template.minY = Integer.MAX_VALUE;
        template.minZ = Integer.MAX_VALUE;
        template.maxX = Integer.MIN_VALUE;
        template.maxY = Integer.MIN_VALUE;
        template.maxZ = Integer.MIN_VALUE;

        NBTTagList blocks = nbt.func_150295_c("blocks", 10);
        for (int i = 0; i < blocks.func_74745_c(); i++) {
            NBTTagCompound entry = blocks.func_150305_b(i);
            NBTTagList posList = entry.func_150295_c("pos", 3);
            // An entry needs three int coordinates; otherwise it is skipped and does not affect
            // the bounds.
            if (posList.func_74745_c() < 3) continue;
            int x = posList.func_186858_c(0);
            int y = posList.func_186858_c(1);
            int z = posList.func_186858_c(2);
            int stateIndex = entry.func_74762_e("state");
            // An index out of range, or a palette name that did not resolve, leaves the state
            // null.
            IBlockState state = stateIndex >= 0 && stateIndex < states.length ? states[stateIndex] : null;
            NBTTagCompound te = entry.func_74764_b("nbt") ? entry.func_74775_l("nbt") : null;
            if (state != null && state.func_177230_c() != Blocks.field_150350_a) {
                template.addBlock(new TemplateBlock(x, y, z, state, te));
            } else if (te != null) {
                // If state is null or air, store TE-only entry
                template.addBlock(new TemplateBlock(x, y, z, null, te));
            }
            // Bounds grow for every entry with a full position, including air entries that added
            // nothing.
            template.minX = Math.min(template.minX, x);
            template.minY = Math.min(template.minY, y);
            template.minZ = Math.min(template.minZ, z);
            template.maxX = Math.max(template.maxX, x);
            template.maxY = Math.max(template.maxY, y);
            template.maxZ = Math.max(template.maxZ, z);
        }

        return template;
    }


    /**
     * Returns null only when the registry lookup yields null. Otherwise it returns the default
     * state, a state with properties applied, or the meta-0 state.
     */
    private static IBlockState parsePaletteEntry(NBTTagCompound tag) {
        String name = tag.func_74779_i("Name");
        Block block = Block.field_149771_c.func_82594_a(new ResourceLocation(name));
        if (block == null) {
            return null;
        }
        if (tag.func_74764_b("Properties")) {
            try {
                NBTTagCompound props = tag.func_74775_l("Properties");
                // Properties are joined as "k=v,k=v" and split back apart. A pair whose value
                // contains ',' or '=' splits into the wrong number of parts and is skipped.
                StringBuilder sb = new StringBuilder();
                for (String key : props.func_150296_c()) {
                    if (sb.length() > 0) sb.append(',');
                    sb.append(key).append('=').append(props.func_74779_i(key));
                }
                // Parsing starts from the default state. Unknown property names are ignored, and
                // values that fail to parse leave the state unchanged.
                IBlockState parsed = block.func_176223_P();
                for (String pair : sb.toString().split(",")) {
                    if (pair.isEmpty()) continue;
                    String[] kv = pair.split("=");
                    if (kv.length != 2) continue;


                    IProperty<?> property = block.func_176194_O().func_185920_a(kv[0]);

                    if (property != null) {

                        parsed = applyProperty(parsed, property, kv[1]);

                    }
                }
                return parsed;
            } catch (Exception e) {
                // Any exception while applying properties falls back to the block's default state.
                return block.func_176223_P();
            }
        }

        // Without properties the state for meta 0 is used.
        return block.func_176203_a(0);
    }

    @SuppressWarnings("unchecked")
    private static IBlockState applyProperty(IBlockState state, IProperty property, String value) {
        Optional<?> parsed = property.func_185929_b(value);
        return parsed.isPresent() ? state.func_177226_a(property, (Comparable) parsed.get()) : state;
    }

    /**
     * Only entries with a state are written; NBT-only entries are left for
     * getTileEntitiesForChunk. For chunk 2, startX is 32, so x = 35 gives localX 3.
     */
    public static void fillChunkFromTemplate(ChunkPrimer primer, int chunkX, int chunkZ, Template template) {
        if (template == null || template.isEmpty()) return;

        int startX = chunkX * 16;
        int startZ = chunkZ * 16;

        for (TemplateBlock block : template.getChunkBlocks(chunkX, chunkZ)) {
            if (block.state == null) continue;
            int localX = block.x - startX;
            int localZ = block.z - startZ;
            // Entries come from this chunk's index already; the range checks only guard primer
            // indices.
            if (localX < 0 || localX >= 16 || localZ < 0 || localZ >= 16) continue;
            if (block.y < 0 || block.y >= 256) continue;
            primer.func_177855_a(localX, block.y, localZ, block.state);
        }
    }

    public static List<TemplateBlock> getTileEntitiesForChunk(Template template, int chunkX, int chunkZ) {
        if (template == null) return Collections.emptyList();

        // Reads the Template's private map directly, which the enclosing class is allowed to do,
        // and returns a read-only view.
        return Collections.unmodifiableList(template.tileEntities.getOrDefault(ChunkPos.func_77272_a(chunkX, chunkZ), Collections.emptyList()));

    }

    /**
     * Turns an entry's absolute coordinates into a BlockPos, for example to place its tile entity.
     */
    public static BlockPos tileEntityPos(TemplateBlock block) {
        return new BlockPos(block.x, block.y, block.z);
    }
}
