package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for the host's CompressedStreamTools: gzip NBT files with one named root compound. */
public class CompressedStreamTools {
    public static NBTTagCompound func_74796_a(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new GZIPInputStream(stream));
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (NBTTagCompound) NBTBase.read(type, in);
    }

    public static void writeCompressed(NBTTagCompound compound, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(stream))) {
            out.writeByte(10);
            out.writeUTF("");
            compound.write(out);
        }
    }

    /** Writes through a temporary file, so a reader never sees half a file. */
    public static void write(NBTTagCompound compound, File file) throws IOException {
        // The output is gzipped, while the host's write(File) writes uncompressed NBT.
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + "_tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            writeCompressed(compound, out);
        }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reads gzip and throws for a missing file; the host's read(File) reads uncompressed NBT and
     * gives null then.
     */
    public static NBTTagCompound read(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return func_74796_a(in);
        }
    }
}
