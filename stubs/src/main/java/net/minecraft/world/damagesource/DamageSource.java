// Stand-in for Minecraft 1.20.1's DamageSource: only the members the mod and the stand-in host call.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    // The entity behind the damage (the shooter of an arrow, the attacker of a melee hit).
    @Nullable
    public Entity m_7639_() { return causingEntity; } // getEntity

    public boolean m_276093_(ResourceKey<DamageType> key) { return type == key; } // is

    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, type); } // is

    @Override
    public String toString() { return "DamageSource (" + type.m_135782_() + ")"; }
}
