// Stand-in for Minecraft 1.20.1's SoundEvents: only the members the mod and the stand-in host call.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// The vanilla sounds the mod names, registered in the sound event registry under their vanilla ids.
public class SoundEvents {
    public static final Holder<SoundEvent> f_11689_ = registerForHolder("ambient.cave"); // AMBIENT_CAVE
    public static final SoundEvent f_11736_ = register("block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_11737_ = register("block.beacon.ambient"); // BEACON_AMBIENT
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate"); // BEACON_DEACTIVATE
    public static final SoundEvent f_11749_ = register("block.chest.open"); // CHEST_OPEN
    public static final SoundEvent f_11768_ = register("block.conduit.ambient"); // CONDUIT_AMBIENT
    public static final SoundEvent f_11770_ = register("item.bottle.fill"); // BOTTLE_FILL
    public static final SoundEvent f_11774_ = register("block.bubble_column.upwards_ambient"); // BUBBLE_COLUMN_UPWARDS_AMBIENT
    public static final SoundEvent f_11778_ = register("item.bucket.empty"); // BUCKET_EMPTY
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport"); // ENDERMAN_TELEPORT
    public static final SoundEvent f_11897_ = register("entity.ender_eye.death"); // ENDER_EYE_DEATH
    public static final SoundEvent f_11911_ = register("entity.generic.drink"); // GENERIC_DRINK
    public static final SoundEvent f_11913_ = register("entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11936_ = register("block.fire.ambient"); // FIRE_AMBIENT
    public static final SoundEvent f_11937_ = register("block.fire.extinguish"); // FIRE_EXTINGUISH
    public static final SoundEvent f_11983_ = register("block.glass.break"); // GLASS_BREAK
    public static final SoundEvent f_11997_ = register("block.gravel.step"); // GRAVEL_STEP
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
    public static final SoundEvent f_12323_ = register("entity.player.hurt"); // PLAYER_HURT
    public static final SoundEvent f_12326_ = register("block.respawn_anchor.set_spawn"); // RESPAWN_ANCHOR_SET_SPAWN
    public static final SoundEvent f_12361_ = register("entity.ravager.step"); // RAVAGER_STEP
    public static final SoundEvent f_12363_ = register("entity.ravager.roar"); // RAVAGER_ROAR
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge"); // RESPAWN_ANCHOR_CHARGE
    public static final Holder<SoundEvent> f_12377_ = registerForHolder("block.respawn_anchor.deplete"); // RESPAWN_ANCHOR_DEPLETE
    public static final SoundEvent f_12383_ = register("entity.skeleton.step"); // SKELETON_STEP
    public static final SoundEvent f_12389_ = register("block.slime_block.step"); // SLIME_BLOCK_STEP
    public static final SoundEvent f_12404_ = register("particle.soul_escape"); // SOUL_ESCAPE
    public static final SoundEvent f_12442_ = register("block.stone.break"); // STONE_BREAK
    public static final SoundEvent f_12501_ = register("entity.vex.death"); // VEX_DEATH
    public static final SoundEvent f_12513_ = register("item.totem.use"); // TOTEM_USE
    public static final SoundEvent f_12533_ = register("entity.turtle.egg_break"); // TURTLE_EGG_BREAK
    public static final SoundEvent f_12563_ = register("entity.wither.spawn"); // WITHER_SPAWN
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient"); // ZOMBIE_AMBIENT
    public static final SoundEvent f_12615_ = register("entity.zombie_villager.ambient"); // ZOMBIE_VILLAGER_AMBIENT
    public static final SoundEvent f_12616_ = register("entity.zombie_villager.converted"); // ZOMBIE_VILLAGER_CONVERTED
    public static final SoundEvent f_12626_ = register("block.wooden_door.close"); // WOODEN_DOOR_CLOSE
    public static final SoundEvent f_12627_ = register("block.wooden_door.open"); // WOODEN_DOOR_OPEN
    public static final SoundEvent f_12630_ = register("block.wooden_trapdoor.close"); // WOODEN_TRAPDOOR_CLOSE
    public static final SoundEvent f_144210_ = register("block.deepslate.step"); // DEEPSLATE_STEP
    public static final SoundEvent f_215740_ = register("block.sculk_catalyst.bloom"); // SCULK_CATALYST_BLOOM
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat"); // WARDEN_HEARTBEAT
    public static final SoundEvent f_215763_ = register("entity.warden.hurt"); // WARDEN_HURT
    public static final SoundEvent f_215765_ = register("entity.warden.listening_angry"); // WARDEN_LISTENING_ANGRY
    public static final SoundEvent f_215772_ = register("entity.warden.sonic_charge"); // WARDEN_SONIC_CHARGE
    public static final SoundEvent f_215777_ = register("entity.warden.angry"); // WARDEN_ANGRY
    public static final SoundEvent f_215778_ = register("entity.warden.attack_impact"); // WARDEN_ATTACK_IMPACT
    public static final SoundEvent f_215779_ = register("entity.warden.death"); // WARDEN_DEATH
    public static final SoundEvent f_215780_ = register("entity.warden.dig"); // WARDEN_DIG
    public static final SoundEvent f_215781_ = register("entity.warden.emerge"); // WARDEN_EMERGE

    private static SoundEvent register(String id) {
        ResourceLocation rl = new ResourceLocation("minecraft", id);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, rl, SoundEvent.m_262824_(rl));
    }

    private static Holder<SoundEvent> registerForHolder(String id) {
        return BuiltInRegistries.f_256894_.m_263177_(register(id));
    }
}
