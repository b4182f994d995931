// Stand-in for Minecraft 1.20.1's Explosion: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

// A blast without rays or blast resistance: every non-air block whose centre lies within the radius is blown up.
public class Explosion {
    private final Level level;
    private final double x, y, z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    // Collects the blocks to blow, then posts Forge's Detonate (handlers may drop positions from the list).
    public void m_46061_() { // explode
        if (breaksBlocks) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.m_274561_(x, y, z);
            for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
                double dx = p.m_123341_() + 0.5 - x, dy = p.m_123342_() + 0.5 - y, dz = p.m_123343_() + 0.5 - z;
                if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(p).m_60795_()) toBlow.add(p.m_7949_());
            }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, toBlow));
    }

    // Removes what is left to blow (no drops).
    public void m_46075_(boolean spawnParticles) { // finalizeExplosion
        for (BlockPos p : toBlow) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }
}
