/*
 * Keeps just a name, unlike the host's SoundType, which is built from a volume, a pitch and five
 * sound events.
 */
package net.minecraft.block;

/** Stand-in for the host's SoundType. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType field_185852_e = new SoundType("metal");

    public final String name;

    public SoundType(String name) {
        this.name = name;
    }
}
