// Stand-in for Minecraft 1.20.1's DamageTypes: only the members the mod and the stand-in host call.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268493_ = key("wither"); // WITHER
    ResourceKey<DamageType> f_268641_ = key("wither_skull"); // WITHER_SKULL

    // The key of the vanilla damage type with this id.
    static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("minecraft", id));
    }
}
