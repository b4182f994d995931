/*
 * Registers the operator-only /traitfountain command tree and turns each subcommand into edits of
 * the world-saved TraitFountainData. Corners come from RegionSelections, which the wand fills.
 * "save" needs both corners and must run before "snapshot", "unlock" or "remove" can find the
 * region. Every command that changes a region marks the data dirty so it is written with the
 * world. Handlers return 1 on success and 0 after reporting a failure, which Brigadier uses as the
 * command result.
 */
package net.privomex.cursedsecrets.trait;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** {@code /traitfountain wand | save <name> | snapshot <name> | unlock <name>
 *  | remove <name> | list}. The wand picks the selection corners; snapshot
 *  makes a region self-healing. */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class TraitFountainCommands {

    /** Largest region volume, in blocks, that may be snapshotted. */
    private static final long SNAPSHOT_CAP = 400_000;

    private TraitFountainCommands() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The root node requires permission level 2, so every subcommand below it is limited to
        // operators. Each name argument is a single word, so names cannot contain spaces.
        event.getDispatcher().register(Commands.m_82127_("traitfountain")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("wand")
                        .executes(ctx -> giveWand(ctx.getSource())))
                .then(Commands.m_82127_("save")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> save(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> remove(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("snapshot")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> snapshot(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("unlock")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> unlock(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("list").executes(ctx -> list(ctx.getSource()))));
    }

    private static int giveWand(CommandSourceStack source) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, for example the console,
        // so the wand is only given to players.
        ServerPlayer player = source.m_81375_();
        player.m_150109_().m_36054_(new ItemStack(CSRegistry.TRAIT_WAND.get()));
        source.m_288197_(() -> Component.m_237113_("Trait Fountain wand: left-click corner 1, right-click corner 2, "
                + "then /traitfountain save <name>."), false);
        return 1;
    }

    /**
     * Records the caller's two wand corners as a named region in the dimension the caller is
     * standing in.
     */
    private static int save(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        BlockPos pos1 = RegionSelections.getPos1(player.m_20148_());
        BlockPos pos2 = RegionSelections.getPos2(player.m_20148_());
        // Both corners are needed, because a missing one would give TraitRegion a null bound.
        if (pos1 == null || pos2 == null) {
            source.m_81352_(Component.m_237113_("Set both corners with the wand first (left-click, then right-click)."));
            return 0;
        }
        TraitFountainData data = TraitFountainData.get(source.m_81377_());
        String dim = player.m_9236_().m_46472_().m_135782_().toString();
        // The map key is lowercased, so "Fountain" and "fountain" refer to the same entry and a
        // second save replaces the first. The original casing is kept inside the region for
        // display.
        data.regions.put(name.toLowerCase(), new TraitRegion(name, dim, pos1, pos2));
        // Marks the data dirty so the new region is written at the next world save instead of
        // being lost on shutdown.
        data.m_77762_();
        source.m_288197_(() -> Component.m_237113_("Saved Trait Fountain '" + name + "' (" + pos1.m_123344_() + " to "
                + pos2.m_123344_() + "). Blocks inside are now indestructible."), true);
        return 1;
    }

    /** Capture the region's current blocks as its self-heal target. Re-running
     *  after deliberate edits is the manual way to update. */
    private static int snapshot(CommandSourceStack source, String name) throws CommandSyntaxException {
        // This also requires a player caller, because the blocks are captured from the player's
        // current level.
        ServerPlayer player = source.m_81375_();
        TraitFountainData data = TraitFountainData.get(source.m_81377_());
        TraitRegion region = data.regions.get(name.toLowerCase());
        if (region == null) {
            source.m_81352_(Component.m_237113_("No Trait Fountain named '" + name + "'."));
            return 0;
        }
        // The check is strict, so a volume of exactly 400,000 (for example 100×100×40) passes,
        // while 100×100×41 = 410,000 is rejected before anything is captured.
        if (region.volume() > SNAPSHOT_CAP) {
            source.m_81352_(Component.m_237113_("That region is too large to self-heal ("
                    + region.volume() + " blocks; max " + SNAPSHOT_CAP + "). Shrink it."));
            return 0;
        }
        region.captureSnapshot(player.m_284548_());
        data.m_77762_();
        source.m_288197_(() -> Component.m_237113_("Snapshot captured for '" + name
                + "'. It will now restore itself, blocks and trait water alike, from any damage."), true);
        return 1;
    }

    /** Pause self-healing for editing; snapshot again to re-lock. */
    private static int unlock(CommandSourceStack source, String name) {
        TraitFountainData data = TraitFountainData.get(source.m_81377_());
        TraitRegion region = data.regions.get(name.toLowerCase());
        if (region == null) {
            source.m_81352_(Component.m_237113_("No Trait Fountain named '" + name + "'."));
            return 0;
        }
        // Only the restore flag is cleared and the captured snapshot is kept, so list then shows
        // "snapshot, unlocked". A later snapshot call re-captures the region.
        region.restore = false;
        data.m_77762_();
        source.m_288197_(() -> Component.m_237113_("Self-heal paused for '" + name + "'. Edit it, then "
                + "/traitfountain snapshot " + name + " to re-lock."), true);
        return 1;
    }

    private static int remove(CommandSourceStack source, String name) {
        TraitFountainData data = TraitFountainData.get(source.m_81377_());
        // The map's remove returns null when no entry has that lowercased key, so a single lookup
        // both checks for the name and deletes it.
        if (data.regions.remove(name.toLowerCase()) == null) {
            source.m_81352_(Component.m_237113_("No Trait Fountain named '" + name + "'."));
            return 0;
        }
        data.m_77762_();
        source.m_288197_(() -> Component.m_237113_("Removed Trait Fountain '" + name + "'."), true);
        return 1;
    }

    private static int list(CommandSourceStack source) {
        TraitFountainData data = TraitFountainData.get(source.m_81377_());
        // An empty registry still counts as success (returns 1) and only prints a notice.
        if (data.regions.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No Trait Fountains defined."), false);
            return 1;
        }
        source.m_288197_(() -> Component.m_237113_("Trait Fountains:"), false);
        // Regions are printed in the order they were first saved, because the registry map keeps
        // insertion order.
        for (TraitRegion r : data.regions.values()) {
            // Three states: no snapshot, a snapshot with restore on (self-healing), and a snapshot
            // with restore off (unlocked).
            String heal = r.hasSnapshot() ? (r.restore ? " §a(self-healing)" : " §e(snapshot, unlocked)") : " §7(no snapshot)";
            source.m_288197_(() -> Component.m_237113_(" - " + r.name + " @ " + r.min.m_123344_() + " to "
                    + r.max.m_123344_() + " [" + r.dim + "]" + heal), false);
        }
        return 1;
    }
}
