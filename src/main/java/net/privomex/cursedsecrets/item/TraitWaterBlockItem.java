package net.privomex.cursedsecrets.item;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Block item for trait water. Right-clicking aimed trait water (source or
 * flowing) sets a trait water source block there, consuming one item outside
 * creative; anything else passes.
 */
public class TraitWaterBlockItem extends BlockItem {
    public TraitWaterBlockItem(Block block, Item.Properties properties) { super(block, properties); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The trace uses ClipContext.Fluid.ANY, so flowing trait water is hit and not only
        // sources.
        BlockHitResult hit = fluidRayTrace(level, player);
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.m_82425_();
            FluidState fs = level.m_6425_(pos);
            // Only trait water is replaced. Any other fluid or block falls through to pass.
            if (fs.m_192917_(TraitFluids.SOURCE.get()) || fs.m_192917_(TraitFluids.FLOWING.get())) {
                if (!level.f_46443_) {
                    // Flag 11 is 1 + 2 + 8 in the block-update bits.
                    level.m_7731_(pos, CSRegistry.TRAIT_WATER.get().m_49966_(), 11);
                    // Creative-mode users keep the item.
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            }
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /** Ray-trace from the player's eyes along their look, 5 blocks, stopping at any fluid. */
    private static BlockHitResult fluidRayTrace(Level level, Player player) {
        Vec3 eye = player.m_146892_();
        float pitch = player.m_146909_();
        float yaw = player.m_146908_();
        // 0.017453292 is π/180, converting degrees to radians. At yaw 0 and pitch 0, yawCos = -1, yawSin =
        // 0, pitchCos = -1 and pitchSin = 0, so end = eye + (0, 0, 5), which is 5 blocks along +Z.
        float yawCos = Mth.m_14089_(-yaw * 0.017453292F - (float)Math.PI);
        float yawSin = Mth.m_14031_(-yaw * 0.017453292F - (float)Math.PI);
        float pitchCos = -Mth.m_14089_(-pitch * 0.017453292F);
        float pitchSin = Mth.m_14031_(-pitch * 0.017453292F);
        Vec3 end = eye.m_82520_(yawSin * pitchCos * 5.0, pitchSin * 5.0, yawCos * pitchCos * 5.0);
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY, player));
    }
}
