// Stand-in for Minecraft 1.20.1's ParticleTypes: only the members the mod and the stand-in host call.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// The vanilla particle types the mod names, registered in the particle type registry under their vanilla ids.
public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false) {}); // BLOCK
    public static final SimpleParticleType f_123798_ = register("damage_indicator", new SimpleParticleType(true)); // DAMAGE_INDICATOR
    public static final ParticleType<DustParticleOptions> f_123805_ = register("dust", new ParticleType<>(false) {}); // DUST
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType(false)); // ENCHANT
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false)); // END_ROD
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(true)); // EXPLOSION
    public static final SimpleParticleType f_235902_ = register("sonic_boom", new SimpleParticleType(true)); // SONIC_BOOM
    public static final SimpleParticleType f_235898_ = register("sculk_soul", new SimpleParticleType(false)); // SCULK_SOUL
    public static final SimpleParticleType f_123745_ = register("flame", new SimpleParticleType(false)); // FLAME
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType(false)); // FLASH
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false)); // SMOKE
    public static final SimpleParticleType f_123765_ = register("squid_ink", new SimpleParticleType(true)); // SQUID_INK
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType(false)); // REVERSE_PORTAL

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", id), type);
    }
}
