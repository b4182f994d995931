// Stand-in for the Cursed Fate mod's CursedfateModMobEffects: only the members the mod and the stand-in host call.
package cursedfate.init;

import cursedfate.potion.CursedfateMobEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CursedfateModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "cursedfate");

    public static final RegistryObject<MobEffect> ABILITY_DISABLE = REGISTRY.register("ability_disable",
            () -> new CursedfateMobEffect(MobEffectCategory.HARMFUL, 0x3A3A3A));
    public static final RegistryObject<MobEffect> SHAKE = REGISTRY.register("shake",
            () -> new CursedfateMobEffect(MobEffectCategory.NEUTRAL, 0x7F7F7F));
    public static final RegistryObject<MobEffect> BURNOUT = REGISTRY.register("burnout",
            () -> new CursedfateMobEffect(MobEffectCategory.HARMFUL, 0xB03A2E));
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION_NETIGATION = REGISTRY.register("domain_expansion_netigation",
            () -> new CursedfateMobEffect(MobEffectCategory.BENEFICIAL, 0x2E4EB0));
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = REGISTRY.register("simple_domain",
            () -> new CursedfateMobEffect(MobEffectCategory.BENEFICIAL, 0x4EB0B0));
}
