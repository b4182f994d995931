package net.privomex.cursedsecrets.barrier;

import net.privomex.cursedsecrets.CursedSecrets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ender pearls cannot land inside an active barrier group unless the thrower
 * has Heavenly Restriction, is on the group's whitelist, or throws from
 * inside the same group.
 */
@Mod.EventBusSubscriber(modid = CursedSecrets.MODID)
public final class BarrierPearlEvents {
    private BarrierPearlEvents() {}

    @SubscribeEvent
    public static void onEnderPearl(EntityTeleportEvent.EnderPearl event) {
        ServerPlayer p = event.getPlayer();
        if (p == null || !(p.m_9236_() instanceof ServerLevel level)) return;

        BarrierRegistry reg = BarrierRegistry.get(level.m_7654_());
        // Only X and Z are tested, so height does not matter. 0 means no active group at the
        // landing spot.
        long targetGroup = reg.activeDiskGroupAt(level, event.getTargetX(), event.getTargetZ());
        if (targetGroup == 0L) return;

        // Heavenly Restriction lifts pearl restrictions.
        if (CFPlayer.isHeavenlyRestriction(p)) return;
        // Whitelisted players may land.
        if (reg.groupWhitelisted(targetGroup, p.m_36316_().getName())) return;

        // Pearls thrown from within the same group may land.
        long sourceGroup = reg.activeDiskGroupAt(level, p.m_20185_(), p.m_20189_());
        if (sourceGroup == targetGroup) return;

        // Cancelling stops the teleport.
        event.setCanceled(true);
        p.m_5661_(Component.m_237113_("§bThe barrier repels your pearl."), true);
    }
}
