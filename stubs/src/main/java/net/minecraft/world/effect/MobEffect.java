// Stand-in for Minecraft 1.20.1's MobEffect: only the members the mod and the stand-in host call.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; } // getCategory

    public int m_19484_() { return color; } // getColor

    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; } // isBeneficial

    public String m_19481_() { // getDescriptionId
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() { return "MobEffect{" + BuiltInRegistries.f_256974_.m_7981_(this) + "}"; }
}
