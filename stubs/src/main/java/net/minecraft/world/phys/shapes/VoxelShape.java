// Stand-in for Minecraft 1.20.1's VoxelShape: only the members the mod and the stand-in host call.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.phys.AABB;

// A shape as one box (a full block, in block-local coordinates) or nothing.
public class VoxelShape {
    @Nullable
    private final AABB box;

    public VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    public boolean m_83281_() { return box == null; } // isEmpty
}
