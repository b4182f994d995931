// Stand-in for Minecraft 1.20.1's Camera: only the members the mod and the stand-in host call.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

// First person on the local player: the camera sits at the player's eyes and looks where they look.
public class Camera {
    public Vec3 m_90583_() { // getPosition
        Entity e = Minecraft.m_91087_().f_91074_;
        return e == null ? Vec3.f_82478_ : e.m_146892_(); // ZERO; getEyePosition
    }

    public Quaternionf rotation() { // host hook: yaw about Y, then pitch about X
        Entity e = Minecraft.m_91087_().f_91074_;
        if (e == null) return new Quaternionf();
        final float deg = (float) Math.PI / 180.0F;
        return new Quaternionf().rotationYXZ(-e.m_146908_() * deg, e.m_146909_() * deg, 0.0F); // getYRot, getXRot
    }
}
