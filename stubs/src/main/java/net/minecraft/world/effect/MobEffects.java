// Stand-in for Minecraft 1.20.1's MobEffects: only the members the mod and the stand-in host call.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// The vanilla effects the mod names, registered in the effect registry under their vanilla ids.
public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 0x5A6C81); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19599_ = register("mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217); // DIG_SLOWDOWN
    public static final MobEffect f_19603_ = register("jump_boost", MobEffectCategory.BENEFICIAL, 0x22FF4C); // JUMP
    public static final MobEffect f_19605_ = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB); // REGENERATION
    public static final MobEffect f_19606_ = register("resistance", MobEffectCategory.BENEFICIAL, 0x99453A); // DAMAGE_RESISTANCE
    public static final MobEffect f_19608_ = register("water_breathing", MobEffectCategory.BENEFICIAL, 0x2E5299); // WATER_BREATHING
    public static final MobEffect f_19611_ = register("night_vision", MobEffectCategory.BENEFICIAL, 0x1F1FA1); // NIGHT_VISION
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 0x484D48); // WEAKNESS
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL, 0x4E9331); // POISON
    public static final MobEffect f_19615_ = register("wither", MobEffectCategory.HARMFUL, 0x352A27); // WITHER
    public static final MobEffect f_19619_ = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061); // GLOWING
    public static final MobEffect f_216964_ = register("darkness", MobEffectCategory.HARMFUL, 0x292721); // DARKNESS

    private static MobEffect register(String id, MobEffectCategory category, int color) {
        return Registry.m_122965_(BuiltInRegistries.f_256974_, new ResourceLocation("minecraft", id), new MobEffect(category, color));
    }
}
