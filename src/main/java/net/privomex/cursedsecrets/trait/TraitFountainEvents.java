package net.privomex.cursedsecrets.trait;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Wires the Fountain of Traits: wand selection, protection of regions,
 * bottling trait water from its source blocks, and periodic restoration.
 *
 * <p>Every 20 server ticks, each region with restore enabled and a saved
 * snapshot is given a restore tick in its dimension.
 *
 * Forge handlers for the trait wand corner pick, region protection, trait-water bottling and timed
 * restore.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class TraitFountainEvents {

    private TraitFountainEvents() {}

    /* ------------------------------------------------------------------
     * Wand selection
     * ------------------------------------------------------------------ */

    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock ev) {
        Player p = ev.getEntity();
        // Other held items return before the cancel, so they mine normally.
        if (!p.m_21205_().m_150930_(CSRegistry.TRAIT_WAND.get())) return;
        // The cancel comes ahead of the return below, so it applies on every side that sees the
        // event.
        // Cancelled on both sides before any early return, so a wand click never starts mining a
        // block, even for players without permission.
        ev.setCanceled(true);                 // wand never mines
        if (p.m_9236_().f_46443_) return;
        // Only op-level players may set region corners.
        // Permission level 2 or higher is required; lower players still have the click swallowed
        // but set no corner.
        if (!p.m_20310_(2)) return;
        BlockPos pos = ev.getPos();
        RegionSelections.setPos1(p.m_20148_(), pos);
        p.m_5661_(Component.m_237113_("Corner 1 set: " + pos.m_123344_())
            .m_130940_(ChatFormatting.AQUA), true);
    }

    /* ------------------------------------------------------------------
     * Protection: cancel block breaks and placements inside protected regions.
     * ------------------------------------------------------------------ */

    /**
     * HIGH priority so protection cancels the break before normal-priority listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreak(BlockEvent.BreakEvent ev) {
        // With a null player this falls through to the region check, so breaks not caused by a
        // player are still cancelled inside regions.
        // Creative players bypass protection; a break with no player is still checked.
        if (ev.getPlayer() != null && ev.getPlayer().m_150110_().f_35937_) return; // creative can still override
        if (ev.getLevel() instanceof ServerLevel sl) {
            TraitFountainData data = TraitFountainData.get(sl.m_7654_());
            if (data.isProtected(sl, ev.getPos())) {
                ev.setCanceled(true);
            }
        }
    }

    /**
     * HIGH priority puts the cancel in place before normal-priority handlers run. Placers that are
     * not players are always checked.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent ev) {
        // Creative players bypass protection; placements by other entities are still checked.
        if (ev.getEntity() instanceof Player p && p.m_150110_().f_35937_) return;
        if (ev.getLevel() instanceof ServerLevel sl) {
            TraitFountainData data = TraitFountainData.get(sl.m_7654_());
            if (data.isProtected(sl, ev.getPos())) {
                ev.setCanceled(true);
            }
        }
    }

    /* ------------------------------------------------------------------
     * Trait water bottle from the source block, in place
     * ------------------------------------------------------------------ */

    /**
     * Right-click a trait fluid source with a glass bottle to receive a
     * trait water bottle instead of vanilla's water bottle.
     */
    @SubscribeEvent
    public static void onBottleFill(PlayerInteractEvent.RightClickItem ev) {
        var held = ev.getItemStack();
        if (!held.m_150930_(net.minecraft.world.item.Items.f_42590_)) return;
        Player p = ev.getEntity();
        Level lvl = ev.getLevel();
        net.minecraft.world.phys.BlockHitResult hit = fluidRayTrace(lvl, p);
        if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) return;
        // Vanilla water and flowing trait fluid return here, so vanilla bottle filling goes ahead.
        if (!lvl.m_6425_(hit.m_82425_()).m_192917_(net.privomex.cursedsecrets.fluid.TraitFluids.SOURCE.get())) return;
        // Only this branch changes the stack and plays the sound. The cancel below runs either
        // way, so vanilla filling never also happens.
        // Only the server changes inventory and plays the sound. The client still cancels, so
        // vanilla bottle filling never runs on either side.
        if (!lvl.f_46443_) {
            if (!p.m_150110_().f_35937_) held.m_41774_(1);
            // If the inventory is full, the bottle is dropped at the player instead of being lost.
            net.minecraftforge.items.ItemHandlerHelper.giveItemToPlayer(p,
                new ItemStack(CSRegistry.TRAIT_WATER_BOTTLE.get()));
            lvl.m_5594_(null, p.m_20183_(),
                net.minecraft.sounds.SoundEvents.f_11770_,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        ev.setCanceled(true);
        // sidedSuccess gives the client a hand swing and the server a plain consume result.
        ev.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(lvl.f_46443_));
    }

    /** Ray trace up to 5 blocks along the player's look direction.
     *  Uses SOURCE_ONLY so only fluid source blocks give a hit. */
    private static net.minecraft.world.phys.BlockHitResult fluidRayTrace(
            Level level, Player player) {
        final Vec3 eye = player.m_146892_();
        final float pitch = player.m_146909_(), yaw = player.m_146908_();
        // 0.017453292 is π/180, converting degrees to radians. Pitch -90 gives pitchSin = 1 and pitchCos = 0,
        // so the end point is 5 blocks straight above the eye. Pitch 0 gives pitchSin = 0 and a
        // horizontal length of 5.
        // Yaw and pitch in degrees become a unit look vector. For yaw 0 and pitch 0, yawCos = -1, yawSin =
        // 0 and pitchCos = -1, which gives (0, 0, 1), facing +Z.
        float yawCos = Mth.m_14089_(-yaw * 0.017453292F - (float) Math.PI);
        float yawSin = Mth.m_14031_(-yaw * 0.017453292F - (float) Math.PI);
        float pitchCos = -Mth.m_14089_(-pitch * 0.017453292F);
        float pitchSin = Mth.m_14031_(-pitch * 0.017453292F);
        // The reach is fixed at 5 blocks whatever the player's game mode.
        Vec3 end = eye.m_82520_(yawSin * pitchCos * 5.0D, pitchSin * 5.0D, yawCos * pitchCos * 5.0D);
        // Reach is 5 blocks. SOURCE_ONLY makes only fluid source blocks count as hits.
        return level.m_45547_(new net.minecraft.world.level.ClipContext(eye, end,
            net.minecraft.world.level.ClipContext.Block.OUTLINE,
            net.minecraft.world.level.ClipContext.Fluid.SOURCE_ONLY,
            player));
    }

    /* ------------------------------------------------------------------
     * Explosions don't destroy blocks in protected regions.
     * ------------------------------------------------------------------ */

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate ev) {
        if (ev.getLevel() instanceof ServerLevel sl) {
            TraitFountainData data = TraitFountainData.get(sl.m_7654_());
            if (data.regions.isEmpty()) return;
            // Only protected positions are removed, so the rest of the blast still breaks blocks.
            // Drops only protected positions, so the rest of the explosion still breaks blocks.
            ev.getAffectedBlocks().removeIf(pos -> data.isProtected(sl, pos));
        }
    }

    /* ------------------------------------------------------------------
     * Restore ticker — every 20 ticks.
     * ------------------------------------------------------------------ */

    private static int restoreCounter = 0;
    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent ev) {
        // Ticks fire in both START and END phases. Filtering to END advances the counter once per
        // tick.
        // Counts only END phases, so the counter advances once per server tick.
        if (ev.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // The counter is static, so it carries over between worlds in one run. The first restore
        // may then come sooner than 20 ticks after start.
        // slow regen: once per second
        if (++restoreCounter % 20 != 0) return;
        net.minecraft.server.MinecraftServer server =
            net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        TraitFountainData data = TraitFountainData.get(server);
        if (data.regions.isEmpty()) return;
        for (TraitRegion r : data.regions.values()) {
            if (!r.restore || !r.hasSnapshot()) continue;
            // r.dim must parse as a resource location, because new ResourceLocation throws on
            // invalid characters.
            net.minecraft.server.level.ServerLevel slr = server.m_129880_(
                net.minecraft.resources.ResourceKey.m_135785_(
                    net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation(r.dim)));
            // A missing level skips only this region, and the others are still restored.
            // A region whose dimension id matches no loaded level is skipped.
            if (slr == null) continue;
            r.restoreTick(slr);
        }
    }
}
