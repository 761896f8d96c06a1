// Stand-in for Minecraft's ResourceLocation: a domain and a path, compared by value.
package net.minecraft.util;

public class ResourceLocation {
    private final String domain;
    private final String path;

    public ResourceLocation(String domain, String path) {
        this.domain = domain.toLowerCase();
        this.path = path;
    }

    /**
     * A leading colon gives an empty domain here, while the game uses "minecraft" for an empty
     * one.
     */
    public ResourceLocation(String location) {
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.contains(":") ? location.substring(location.indexOf(':') + 1) : location);
    }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation && domain.equals(((ResourceLocation) o).domain) && path.equals(((ResourceLocation) o).path);
    }
    @Override public int hashCode() { return 31 * domain.hashCode() + path.hashCode(); }
    @Override public String toString() { return domain + ":" + path; }
}
