// Stand-in for Minecraft 1.20.1's ResourceLocation: only the members the mod and the stand-in host call.
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = check(namespace, false, namespace + ":" + path);
        this.path = check(path, true, namespace + ":" + path);
    }

    // Parses "ns:path"; no colon means the "minecraft" namespace.
    public ResourceLocation(String id) {
        // A leading colon, as in ":x", leaves an empty namespace here, where Minecraft reads it as
        // the minecraft namespace.
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft",
            id.indexOf(':') >= 0 ? id.substring(id.indexOf(':') + 1) : id);
    }

    /**
     * Throws IllegalArgumentException, where Minecraft throws its ResourceLocationException.
     */
    private static String check(String s, boolean path, String whole) {
        if (s.isEmpty() && path) throw new IllegalArgumentException("Empty path in resource location: " + whole);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/';
            if (!ok) throw new IllegalArgumentException("Non [a-z0-9_.-" + (path ? "/" : "") + "] character in resource location: " + whole);
        }
        return s;
    }

    public String m_135815_() { return path; } // getPath

    public String m_135827_() { return namespace; } // getNamespace

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, path); }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
