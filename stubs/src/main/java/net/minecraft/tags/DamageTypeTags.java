// Stand-in for Minecraft 1.20.1's DamageTypeTags: only the members the mod and the stand-in host call.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268738_ = create("bypasses_invulnerability"); // BYPASSES_INVULNERABILITY
    TagKey<DamageType> f_268549_ = create("is_fall"); // IS_FALL
    TagKey<DamageType> f_268745_ = create("is_fire"); // IS_FIRE

    // The vanilla damage types each tag holds (a fixed copy of the data pack's tag files).
    Map<TagKey<DamageType>, Set<String>> MEMBERS = Map.of(
            f_268738_, Set.of("out_of_world", "generic_kill"),
            f_268549_, Set.of("fall", "stalagmite"),
            f_268745_, Set.of("in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball"));

    static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        ResourceLocation id = type.m_135782_();
        return id.m_135827_().equals("minecraft") && MEMBERS.getOrDefault(tag, Set.of()).contains(id.m_135815_());
    }

    private static TagKey<DamageType> create(String id) {
        return TagKey.m_203882_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("minecraft", id));
    }
}
