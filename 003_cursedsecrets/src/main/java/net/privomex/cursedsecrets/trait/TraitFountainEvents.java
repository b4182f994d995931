package net.privomex.cursedsecrets.trait;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Forge handlers for the trait wand corner pick, region protection, trait-water bottling and timed
 * restore.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class TraitFountainEvents {
    private TraitFountainEvents() {}

    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock ev) {
        Player player = ev.getEntity();
        if (!player.getMainHandItem().is(CSRegistry.TRAIT_WAND.get())) return;
        // Cancelled on both sides before any early return, so a wand click never starts mining a
        // block, even for players without permission.
        ev.setCanceled(true);
        if (player.level().isClientSide()) return;
        // Permission level 2 or higher is required; lower players still have the click swallowed
        // but set no corner.
        if (!player.hasPermissions(2)) { return; }
        BlockPos pos = ev.getPos();
        RegionSelections.setPos1(player.getUUID(), pos);
        player.displayClientMessage(Component.literal("Corner 1 set: " + pos.toShortString()).withStyle(ChatFormatting.AQUA), true);
    }

    /**
     * HIGH priority so protection cancels the break before normal-priority listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreak(BlockEvent.BreakEvent e) {
        // Creative players bypass protection; a break with no player is still checked.
        if (e.getPlayer() != null && e.getPlayer().getAbilities().instabuild) return;
        if (!(e.getLevel() instanceof ServerLevel l)) return;
        if (TraitFountainData.get(l.getServer()).isProtected(l, e.getPos())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBottleFill(PlayerInteractEvent.RightClickItem ev) {
        ItemStack is = ev.getItemStack();
        if (!is.is(Items.GLASS_BOTTLE)) return;
        Player pl = ev.getEntity();
        Level level = ev.getLevel();
        BlockHitResult brr = fluidRayTrace(level, pl);
        if (brr.getType() != HitResult.Type.BLOCK) return;
        if (!level.getFluidState(brr.getBlockPos()).is(TraitFluids.SOURCE.get())) return;
        // Only the server changes inventory and plays the sound. The client still cancels, so
        // vanilla bottle filling never runs on either side.
        if (!level.isClientSide) {
            if (!pl.getAbilities().instabuild) is.shrink(1);
            ItemHandlerHelper.giveItemToPlayer(pl, new ItemStack(CSRegistry.TRAIT_WATER_BOTTLE.get()));
            level.playSound(null, pl.blockPosition(), SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1, 1);
        }
        ev.setCanceled(true);
        // sidedSuccess gives the client a hand swing and the server a plain consume result.
        ev.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
    }

    private static int restoreCounter;
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // Counts only END phases, so the counter advances once per server tick.
        if (e.phase != TickEvent.Phase.END) return;
        if (++restoreCounter % 20 != 0) return; // slow regen: once per second
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        TraitFountainData data = TraitFountainData.get(server);
        if (data.regions.isEmpty()) return;
        for (TraitRegion r : data.regions.values())
            if (r.restore && r.hasSnapshot()) {
                // A region whose dimension id matches no loaded level is skipped.
                ServerLevel l = server.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(r.dim)));
                if (l != null) r.restoreTick(l);
            }
    }

    private static BlockHitResult fluidRayTrace(Level worldIn, Player playerIn) {
        Vec3 vec3 = playerIn.getEyePosition();
        float xRot = playerIn.getXRot();
        float yRot = playerIn.getYRot();
        // Yaw and pitch in degrees become a unit look vector. For yaw 0 and pitch 0, f2 = -1, f3 =
        // 0 and f4 = -1, which gives (0, 0, 1), facing +Z.
        float f2 = Mth.cos(-yRot * 0.017453292F - (float) Math.PI);
        float f3 = Mth.sin(-yRot * 0.017453292F - (float) Math.PI);
        float f4 = -Mth.cos(-xRot * 0.017453292F);
        float y = Mth.sin(-xRot * 0.017453292F);
        float x = f3 * f4;
        float z = f2 * f4;
        double d0 = 5.0D;
        Vec3 vec3d1 = vec3.add((double)x * d0, (double)y * d0, (double)z * d0);
        // Reach is 5 blocks. SOURCE_ONLY makes only fluid source blocks count as hits.
        return worldIn.clip(new ClipContext(vec3, vec3d1, ClipContext.Block.OUTLINE, ClipContext.Fluid.SOURCE_ONLY, playerIn));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent e) {
        // Creative players bypass protection; placements by other entities are still checked.
        if (e.getEntity() instanceof Player p && p.getAbilities().instabuild) return;
        if (!(e.getLevel() instanceof ServerLevel l)) return;
        if (TraitFountainData.get(l.getServer()).isProtected(l, e.getPos())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate e) {
        if (!(e.getLevel() instanceof ServerLevel l)) return;
        TraitFountainData data = TraitFountainData.get(l.getServer());
        if (data.regions.isEmpty()) return;
        // Drops only protected positions, so the rest of the explosion still breaks blocks.
        e.getAffectedBlocks().removeIf(p2 -> data.isProtected(l, p2));
    }
}
