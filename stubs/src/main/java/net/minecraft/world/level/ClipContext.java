// Stand-in for Minecraft 1.20.1's ClipContext: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 m_45702_() { return from; } // getFrom

    public Vec3 m_45693_() { return to; } // getTo

    public Block block() { return block; }

    public Fluid fluid() { return fluid; }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        public boolean m_45731_(FluidState state) { // canPick
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.m_76170_();
                // WATER picks any non-empty fluid here, where Minecraft's WATER picks only fluids
                // tagged as water.
                case ANY, WATER -> !state.m_76178_();
            };
        }
    }
}
