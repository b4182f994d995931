/*
 * Both checks must pass before anything happens: the held item must be a ring and the clicked
 * block must be a mummy. The click is then cancelled on each side, but the block swap, item use,
 * sounds and message run only past the level.f_46443_ guard. The replacement keeps the mummy's
 * facing where both block states allow it.
 */
package net.privomex.cursedsecrets;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Right-clicking a Cursed Fate mummy block with a Ring of Promises turns the
 * mummy into a Barrier Corpse (keeping its facing) and consumes the ring
 * outside creative mode.
 */
@Mod.EventBusSubscriber(modid = CursedSecrets.MODID)
public final class MummyEvents {
    private MummyEvents() {}

    /**
     * HIGH priority lets this handler run before normal-priority subscribers to the same event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickMummy(PlayerInteractEvent.RightClickBlock event) {
        ItemStack held = event.getItemStack();
        // Clicks with any other item return at once, leaving the event untouched for other
        // handlers.
        if (!CFRef.isRingOfPromises(held)) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState mummy = level.m_8055_(pos);
        if (!CFRef.isCursedMummy(mummy)) return;

        // Cancelling before the f_46443_ guard means the click reports SUCCESS on both sides, and
        // the block's own right-click behaviour does not run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.f_46443_) return;

        BlockState corpse = CSRegistry.BARRIER_CORPSE.get().m_49966_();
        // The facing is copied only if both states have the property; otherwise the corpse keeps
        // its default facing.
        if (mummy.m_61138_(HorizontalDirectionalBlock.f_54117_) && corpse.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            corpse = corpse.m_61124_(HorizontalDirectionalBlock.f_54117_, mummy.m_61143_(HorizontalDirectionalBlock.f_54117_));
        }
        level.m_7731_(pos, corpse, 3);

        if (!event.getEntity().m_150110_().f_35937_) held.m_41774_(1);

        level.m_5594_(null, pos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.0F, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.BLOCKS, 0.5F, 1.6F);
        event.getEntity().m_5661_(Component.m_237113_("§5The mummy accepts the vow and stills into a Barrier Corpse."), true);
    }
}
