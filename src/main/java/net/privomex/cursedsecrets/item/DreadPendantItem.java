package net.privomex.cursedsecrets.item;

import cursedfate.network.CursedfateModVariables;

import java.util.List;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.barrier.CFPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Three Dread Senses, meshed as one. When used, for two minutes every
 * player within 50 blocks is drained of cursed energy once per second,
 * from 33% of the maximum pull at the edge of range up to the full
 * 110 point-blank, all of it flowing into its bearer. While the pendant
 * feeds: no burnout, Regeneration III.
 *
 * The Dread Pendant. Activating The Dread lets the bearer drain the cursed
 * energy of nearby players for a limited time, scaled by proximity, while
 * keeping burnout away and granting Regeneration III.
 */
public class DreadPendantItem extends Item {

    /**
     * 3600 ticks at 20 per second is three minutes. It counts from activation, so a one-minute gap
     * follows each two-minute (2400-tick) active window.
     *
     * Durations are in ticks, 20 per second. The cooldown outlasts the active window, so a new
     * activation can never overlap a running drain.
     */
    public static final int COOLDOWN_TICKS = 20 * 60 * 3;
    public static final int ACTIVE_TICKS = 20 * 120;
    public static final double RANGE = 50.0;
    public static final double MAX_PULL_PER_SECOND = 110.0;
    public static final double EDGE_FRACTION = 0.33;

    /**
     * Both keys hold absolute clock values in the player's persistent data and are compared
     * against "now".
     *
     * Both keys hold absolute tick deadlines that are compared against now, not remaining
     * durations.
     */
    public static final String TAG_ACTIVE_UNTIL = "cursedsecrets_dread_active_until";
    public static final String TAG_COOLDOWN_UNTIL = "cursedsecrets_dread_cd_until";

    public DreadPendantItem(Properties properties) {
        super(properties);
    }

    /** True if the pendant counts as worn — anywhere in the inventory,
     * or in the cursedfate accessory slot.
     *
     * Passes if the pendant is anywhere in the inventory or in Cursed Fate's accessory slot. The
     * inventory scan runs first, and a missing capability yields false.
     */
    public static boolean hasPendant(Player player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(CSRegistry.DREAD_PENDANT.get())) return true;
        }
        // If the capability is absent or the slot holds null, this resolves to false.
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve()
                .map(v -> v.CursedAccessories != null
                        && v.CursedAccessories.m_41720_() == CSRegistry.DREAD_PENDANT.get())
                .orElse(false);
    }

    /** Starts the drain. Returns false if still on cooldown. */
    public static boolean activate(ServerPlayer sp) {
        ServerLevel sl = sp.m_284548_();
        long now = sl.m_46467_();
        long cdUntil = sp.getPersistentData().m_128454_(TAG_COOLDOWN_UNTIL);
        if (cdUntil > now) {
            sp.m_5661_(Component.m_237113_("§8The pendant is still gathering... ("
                    + ((cdUntil - now) / 20) + "s)"), true);
            return false;
        }
        // Both stamps use the same "now": active ends at now+2400, and the cooldown ends at
        // now+3600.
        // Both deadlines come from the same now, so the drain ends 1200 ticks (60 s) before the
        // cooldown lifts.
        sp.getPersistentData().m_128356_(TAG_ACTIVE_UNTIL, now + ACTIVE_TICKS);
        sp.getPersistentData().m_128356_(TAG_COOLDOWN_UNTIL, now + COOLDOWN_TICKS);
        sl.m_5594_(null, sp.m_20183_(), CSRegistry.DREAD_SCREAM.get(),
                SoundSource.PLAYERS, 2.5f, 1.0f);
        sp.m_5661_(Component.m_237113_("§5The hunger is yours now."), true);
        return true;
    }

    /**
     * Applies the pendant's effects for one tick of the given game time.
     *
     * Per tick while active: burnout removal, regeneration every 2 s, drain every second.
     */
    public static void tickActive(ServerLevel sl, ServerPlayer sp, long now) {
        // burnout is a cursedfate mod effect — looked up by id, so it may be absent
        // Perk: no burnout for the duration.
        try {
            // This is looked up by id on every tick. A null result or any exception is ignored, so
            // regeneration and the drain below still run.
            MobEffect burnout = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("cursedfate", "burnout"));
            if (burnout != null && sp.m_21023_(burnout)) {
                sp.m_21195_(burnout);
            }
        } catch (Throwable ignored) {}
        // A 60-tick effect renewed every 40 ticks overlaps by 20 and never lapses. Amplifier 2
        // shows as level III. This only holds if this method sees every consecutive tick value.
        // A 60-tick effect at amplifier 2 (level III) is reapplied every 40 ticks, so it overlaps
        // by 20 ticks and never lapses while active.
        if (now % 40 == 0) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 2, false, false, true));
        }
        // Because these checks use now modulo, the first drain lands on the next multiple of 20
        // after activation, not at once.
        // drain once per second
        if (now % 20 == 0) {
            // The box search covers a cube of ±50. The distance check below trims its corners to a
            // sphere.
            // The query is a box grown by RANGE. The distance check below trims its corners, and the
            // predicate always excludes the bearer.
            for (ServerPlayer other : sl.m_6443_(ServerPlayer.class,
                    sp.m_20191_().m_82400_(RANGE),
                    p -> p != sp && !p.m_7500_() && !p.m_5833_() && p.m_6084_())) {
                double dist = sp.m_20270_(other);
                if (dist > RANGE) continue;
                // At distance 0 the falloff is 1.0 and the pull is 110. At 25 it is 0.665 (pull
                // 73.15). At 50 it is 0.33 (pull 36.3).
                double falloff = EDGE_FRACTION
                        + (1.0 - EDGE_FRACTION) * (RANGE - dist) / RANGE;
                double pull = MAX_PULL_PER_SECOND * falloff;
                // Players at zero or less are skipped, so nothing is credited for them.
                // Targets at or below zero are skipped and give the bearer nothing.
                if (CFPlayer.getCursedEnergy(other) <= 0) continue;
                CFPlayer.drainCursedEnergy(other, pull);
                CFPlayer.addCursedEnergy(sp, pull);
                // Soul particles over drained players close by.
                if (dist < 16) {
                    sl.m_8767_(ParticleTypes.f_235898_,
                            other.m_20185_(), other.m_20186_() + 1.2, other.m_20189_(),
                            3, 0.2, 0.3, 0.2, 0.02);
                }
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Activation runs only on the server. The client just returns the stack.
        // Only the server instance activates; the client returns the same holder without doing
        // anything.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // The item cooldown is set only when activation succeeds. activate itself checks the
            // persisted stamp, not this cooldown.
            // Item cooldown matches The Dread's cooldown.
            if (activate(sp)) sp.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§5Three souls, meshed as one, now yours to wear."));
        tooltip.add(Component.m_237113_("§7Equip in the cursed accessory slot for §5The Dread§7:"));
        tooltip.add(Component.m_237113_("§7for two minutes, every player within 50 blocks"));
        tooltip.add(Component.m_237113_("§7bleeds cursed energy into you — the closer, the harder."));
        tooltip.add(Component.m_237113_("§7While it feeds: no burnout, Regeneration III."));
        tooltip.add(Component.m_237113_("§8Three minute cooldown. Hauntings will not touch its bearer."));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
