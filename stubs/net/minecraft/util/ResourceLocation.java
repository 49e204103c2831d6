package net.minecraft.util;

/** Stand-in for the host's ResourceLocation: a "domain:path" name, domain "minecraft" by default. */
public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String resourceDomain;
    protected final String resourcePath;

    public ResourceLocation(String name) {
        int colon = name.indexOf(':');
        // A domain shorter than two characters is kept here, while Minecraft replaces it with
        // minecraft.
        this.resourceDomain = colon < 0 ? "minecraft" : name.substring(0, colon).toLowerCase();
        this.resourcePath = (colon < 0 ? name : name.substring(colon + 1)).toLowerCase();
    }

    public ResourceLocation(String domain, String path) {
        this(domain + ":" + path);
    }

    @Override
    public String toString() {
        return resourceDomain + ":" + resourcePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        return toString().compareTo(o.toString());
    }
}
