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
 * The Dread Pendant. Activating The Dread lets the bearer drain the cursed
 * energy of nearby players for a limited time, scaled by proximity, while
 * keeping burnout away and granting Regeneration III.
 */
public class DreadPendantItem extends Item {

    /**
     * Durations are in ticks, 20 per second. The cooldown outlasts the active window, so a new
     * activation can never overlap a running drain.
     */
    public static final int COOLDOWN_TICKS = 3600;   // 3 min
    public static final int ACTIVE_TICKS = 2400;     // 2 min
    public static final double RANGE = 50.0;
    public static final double MAX_PULL_PER_SECOND = 45.0;
    /**
     * Both keys hold absolute tick deadlines that are compared against now, not remaining
     * durations.
     */
    public static final String TAG_ACTIVE_UNTIL = "cursedsecrets_dread_active_until";
    public static final String TAG_COOLDOWN_UNTIL = "cursedsecrets_dread_cd_until";

    public DreadPendantItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Passes if the pendant is anywhere in the inventory or in Cursed Fate's accessory slot. The
     * inventory scan runs first, and a missing capability yields false.
     */
    public static boolean hasPendant(Player player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(CSRegistry.DREAD_PENDANT.get())) return true;
        }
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
            sp.m_5661_(Component.m_237113_(
                    "§8The pendant is still gathering... (" + (cdUntil - now) / 20 + "s)"), true);
            return false;
        }
        // Both deadlines come from the same now, so the drain ends 1200 ticks (60 s) before the
        // cooldown lifts.
        sp.getPersistentData().m_128356_(TAG_ACTIVE_UNTIL, now + ACTIVE_TICKS);
        sp.getPersistentData().m_128356_(TAG_COOLDOWN_UNTIL, now + COOLDOWN_TICKS);
        sl.m_5594_(null, sp.m_20183_(), CSRegistry.DREAD_SCREAM.get(),
                SoundSource.PLAYERS, 2.5f, 1.0f);
        sp.m_5661_(Component.m_237113_("§5The hunger is yours now."), true);
        return true;
    }

    /** Per tick while active: burnout removal, regeneration every 2 s, drain every second. */
    public static void tickActive(ServerLevel sl, ServerPlayer sp, long now) {
        // Perk: no burnout for the duration.
        try {
            // This is looked up by id on every tick. A null result or any exception is ignored, so
            // regeneration and the drain below still run.
            MobEffect burnout = ForgeRegistries.MOB_EFFECTS.getValue(
                    new ResourceLocation("cursedfate", "burnout"));
            if (burnout != null && sp.m_21023_(burnout)) sp.m_21195_(burnout);
        } catch (Throwable ignored) {
        }
        // A 60-tick effect at amplifier 2 (level III) is reapplied every 40 ticks, so it overlaps
        // by 20 ticks and never lapses while active.
        if (now % 40 == 0) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 2, false, false, true));
        }
        // Because these checks use now modulo, the first drain lands on the next multiple of 20
        // after activation, not at once.
        if (now % 20 != 0) return; // drain once per second
        // The query is a box grown by RANGE. The distance check below trims its corners, and the
        // predicate always excludes the bearer.
        for (ServerPlayer other : sl.m_6443_(ServerPlayer.class,
                sp.m_20191_().m_82400_(RANGE),
                p -> p != sp && !p.m_7500_() && !p.m_5833_() && p.m_6084_())) {
            double dist = sp.m_20270_(other);
            if (dist > RANGE) continue;
            // Linear falloff: 45/s in your face, 0/s at 50 blocks.
            double pull = MAX_PULL_PER_SECOND * (RANGE - dist) / RANGE;
            double energy = CFPlayer.getCursedEnergy(other);
            // Targets at or below zero are skipped and give the bearer nothing.
            if (energy <= 0) continue;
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

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server instance activates; the client returns the same holder without doing
        // anything.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            if (activate(sp)) {
                // Item cooldown matches The Dread's cooldown.
                sp.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            }
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§5Three souls, meshed as one, now yours to wear."));
        tooltip.add(Component.m_237113_("§7Equip in the cursed accessory slot for §5The Dread§7:"));
        tooltip.add(Component.m_237113_("§7for two minutes, every player within 50 blocks"));
        tooltip.add(Component.m_237113_("§7bleeds cursed energy into you — the closer, the harder."));
        tooltip.add(Component.m_237113_("§7While it feeds: no burnout, Regeneration III."));
        tooltip.add(Component.m_237113_("§8Three minute cooldown. Hauntings will not touch its bearer."));
    }
}
