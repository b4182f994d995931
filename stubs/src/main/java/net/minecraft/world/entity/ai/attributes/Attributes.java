// Stand-in for Minecraft 1.20.1's Attributes: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// The vanilla attributes the mod and the host name, registered in the attribute registry under their vanilla ids.
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0); // MAX_HEALTH
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0, 0.0, 2048.0); // FOLLOW_RANGE
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 0.0, 1.0); // KNOCKBACK_RESISTANCE
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0); // MOVEMENT_SPEED
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0); // ATTACK_DAMAGE
    public static final Attribute f_22282_ = register("generic.attack_knockback", 0.0, 0.0, 5.0); // ATTACK_KNOCKBACK
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 0.0, 30.0); // ARMOR

    private static Attribute register(String id, double defaultValue, double min, double max) {
        return Registry.m_122965_(BuiltInRegistries.f_256951_, new ResourceLocation("minecraft", id),
                new RangedAttribute("attribute.name." + id, defaultValue, min, max));
    }
}
