package net.privomex.cursedsecrets.prison;

import java.util.List;

import net.privomex.cursedsecrets.CursedSecrets;
import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * What a captive of the Prison Realm is not allowed to do, and the
 * housekeeping around the realm's cubes.
 *
 * A captive cannot:
 *  - speak,
 *  - run a command,
 *  - be teleported.
 *
 * Cubes lying on the ground never despawn; cubes that are not genuine are
 * removed, and cubes that fall into the void are handed to a random online
 * player.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class PrisonSecurity {

    private PrisonSecurity() {}

    private static boolean sealed(Entity e) {
        // Only server players whose UUID is recorded as captive count. Any other entity, or a
        // player with no server, is never sealed.
        return e instanceof ServerPlayer sp
                && sp.m_20194_() != null
                && PrisonData.get(sp.m_20194_()).isCaptive(sp.m_20148_());
    }

    private static void deny(ServerPlayer sp) {
        sp.m_5661_(Component.m_237113_("There is no one to hear you.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    // --- never be heard ---------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChat(ServerChatEvent e) {
        // HIGHEST priority lets the cancel land before handlers at lower priorities see the
        // message.
        if (sealed(e.getPlayer())) {
            e.setCanceled(true);
            deny(e.getPlayer());
        }
    }

    // --- never run a command ----------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCommand(CommandEvent e) {
        // Commands whose source entity is not a server player, such as the console or command
        // blocks, are never blocked.
        if (!(e.getParseResults().getContext().getSource().m_81373_() instanceof ServerPlayer sp)) return;
        if (sealed(sp)) {
            e.setCanceled(true);
            deny(sp);
        }
    }

    // --- never be moved ---------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onTeleport(EntityTeleportEvent e) {
        if (sealed(e.getEntity())) {
            // Unlike chat and commands, no message is sent here. The teleport is only cancelled.
            e.setCanceled(true);
        }
    }

    // --- dropped cubes ----------------------------------------------------

    /**
     * A cube that enters the world as an item entity is made invulnerable and
     * never despawns.
     */
    @SubscribeEvent
    public static void onItemSpawn(EntityJoinLevelEvent e) {
        if (e.getLevel().f_46443_) return;
        if (!(e.getEntity() instanceof ItemEntity item)) return;
        // Only cubes are changed. Every other item entity keeps its normal behaviour.
        if (!PrisonCube.isCube(item.m_32055_())) return;

        item.m_20331_(true);
        item.m_149678_();
    }

    /**
     * Once a second: discards counterfeit cubes on the ground, rescues cubes
     * that fell into the void and purges counterfeit cubes from inventories.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The tick counter modulo 20 runs the body every 20th tick, which is once a second at the
        // normal 20 ticks per second.
        if (server == null || server.m_129921_() % 20 != 0) return;

        for (ServerLevel level : server.m_129785_()) {
            // Every loaded item entity in each level, wherever it is (a box lookup cannot take an
            // unbounded box). The filter keeps only cubes.
            for (ItemEntity item : level.m_143280_(
                    EntityTypeTest.m_156916_(ItemEntity.class),
                    im -> PrisonCube.isCube(im.m_32055_()))) {

                // Not a genuine cube: nothing worth keeping.
                if (!PrisonCube.isGenuine(server, item.m_32055_())) {
                    // Counterfeits are discarded before the void check, so only genuine cubes are
                    // ever rescued.
                    item.m_146870_();
                    continue;
                }

                // Fallen below the world: hand it to someone instead of losing it.
                if (item.m_20186_() < level.m_141937_() - 8) {
                    intoSomeonesHands(server, item);
                }
            }
        }

        purgeDudsFromInventories(server);

    }

    private static void intoSomeonesHands(MinecraftServer server,
                                          ItemEntity item) {
        ItemStack prize = item.m_32055_().m_41777_();

        List<ServerPlayer> players = server.m_6846_().m_11314_();
        // With nobody online, the cube is held where it is, above the void's reach, until someone is.
        if (players.isEmpty()) { item.m_20242_(true); item.m_20256_(Vec3.f_82478_); return; }
        item.m_146870_();

        // The recipient is picked uniformly at random, with an index from 0 to size - 1.
        ServerPlayer lucky = players.get(server.m_129783_().f_46441_.m_188503_(players.size()));
        // Into the inventory if there is room, otherwise dropped at their feet.
        if (!lucky.m_150109_().m_36054_(prize)) {
            lucky.m_36176_(prize, false);
        }
        lucky.m_5661_(Component.m_237113_(
                "Something cold is in your hands. It did not want to be thrown away.")
                .m_130940_(ChatFormatting.DARK_PURPLE), false);

        CursedSecrets.LOGGER.info(
                "[PrisonRealm] A cube thrown into the void surfaced with {}.",
                lucky.m_36316_().getName());
    }

    /**
     * Removes cubes that are not genuine from every online player's inventory.
     */
    private static void purgeDudsFromInventories(MinecraftServer server) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Inventory inv = sp.m_150109_();
            // Every slot is checked, and each counterfeit clears its own slot. A player holding
            // several counterfeits gets one message per slot.
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                // Non-cube stacks and genuine cubes are left alone. Only cubes failing isGenuine
                // are replaced with an empty stack.
                if (!PrisonCube.isCube(s) || PrisonCube.isGenuine(server, s)) continue;
                inv.m_6836_(i, ItemStack.f_41583_);
                sp.m_5661_(Component.m_237113_("The Prison Realm slips out of your hands.")
                        .m_130940_(ChatFormatting.DARK_GRAY), true);
            }
        }
    }
}
