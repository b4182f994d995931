// Stand-in for Minecraft 1.20.1's DamageSources: only the members the mod and the stand-in host call.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// A level's factory for the common damage sources.
public class DamageSources {
    private static final ResourceKey<DamageType> GENERIC = DamageTypes.key("generic");
    private static final ResourceKey<DamageType> PLAYER_ATTACK = DamageTypes.key("player_attack");
    private static final ResourceKey<DamageType> MOB_ATTACK = DamageTypes.key("mob_attack");

    public DamageSource m_269264_() { return new DamageSource(GENERIC); } // generic

    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player); } // playerAttack

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob); } // mobAttack
}
