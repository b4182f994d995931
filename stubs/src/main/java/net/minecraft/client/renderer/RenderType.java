// Stand-in for Minecraft 1.20.1's RenderType: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

// A named render layer, with its texture where it has one.
public class RenderType {
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110466_() { return TRANSLUCENT; } // translucent

    public static RenderType m_110458_(ResourceLocation texture) { // entityCutoutNoCull
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public String name() { return name; } // host hook

    public ResourceLocation texture() { return texture; } // host hook

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && name.equals(r.name) && Objects.equals(texture, r.texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
