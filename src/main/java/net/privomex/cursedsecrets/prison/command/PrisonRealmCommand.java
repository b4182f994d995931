/*
 * Builds and runs the admin command tree for the Prison Realm: handing out items, reporting and
 * changing debug mode, listing, locating, teleporting to, recalling, visiting and releasing
 * captives, and sealing the sender for testing. Every handler fetches the server-wide PrisonData
 * from the command source's server, reads or changes it, and reports back through the source. The
 * captive lookups share cellOf, which turns the typed name into a record or prints an error.
 * Tracking handlers then ask PrisonTracker where the record's cell item currently is. Each handler
 * returns a count or 1/0 as the command result, with 0 meaning nothing was done.
 */
package net.privomex.cursedsecrets.prison.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.CursedSecrets;
import net.privomex.cursedsecrets.prison.PrisonCube;
import net.privomex.cursedsecrets.prison.PrisonTracker;
import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.privomex.cursedsecrets.prison.capture.PrisonManager;
import net.privomex.cursedsecrets.prison.dimension.PrisonDimensions;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/** {@code /prison ...} — give items, track, recall and release captives, and manage the Prison Realm. */
public final class PrisonRealmCommand {

    private PrisonRealmCommand() {}

    /**
     * Forge hands over the dispatcher here, and the whole tree is rebuilt each time the event
     * fires.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The single requires predicate sits on the root "prison" node, so every subcommand below
        // inherits the same permission check. Most captive subcommands take a single-word string,
        // but release uses a game-profile argument, so it can resolve several players or offline
        // profiles. "debug" runs on its own as a status query and takes an optional boolean to set
        // the flag.
        dispatcher.register(Commands.m_82127_("prison").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("give").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(ctx -> give(ctx, CSRegistry.PRISON_REALM, "Prison Realm"))))
            .then(Commands.m_82127_("givebackgate").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(ctx -> give(ctx, CSRegistry.BACK_GATE, "Back Gate"))))
            .then(Commands.m_82127_("locate")
                .then(Commands.m_82129_("captive", StringArgumentType.word()).executes(PrisonRealmCommand::locate)))
            .then(Commands.m_82127_("tp")
                .then(Commands.m_82129_("captive", StringArgumentType.word()).executes(PrisonRealmCommand::tpToCube)))
            .then(Commands.m_82127_("recall")
                .then(Commands.m_82129_("captive", StringArgumentType.word()).executes(PrisonRealmCommand::recall)))
            .then(Commands.m_82127_("visit")
                .then(Commands.m_82129_("captive", StringArgumentType.word()).executes(PrisonRealmCommand::visitCell)))
            .then(Commands.m_82127_("release")
                .then(Commands.m_82129_("captive", GameProfileArgument.m_94584_()).executes(PrisonRealmCommand::release)))
            .then(Commands.m_82127_("releaseall").executes(PrisonRealmCommand::releaseAll))
            .then(Commands.m_82127_("list").executes(PrisonRealmCommand::list))
            .then(Commands.m_82127_("testme").executes(PrisonRealmCommand::testMe))
            .then(Commands.m_82127_("debug").executes(PrisonRealmCommand::debugStatus)
                .then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(PrisonRealmCommand::debugSet))));
    }

    /**
     * Shared by give and givebackgate, differing only in the registry item and the label used in
     * feedback.
     */
    private static int give(CommandContext<CommandSourceStack> ctx, RegistryObject<Item> item, String label)
            throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
        for (ServerPlayer p : targets) {
            // A fresh stack per player, so no two targets share one ItemStack instance that an
            // inventory insert could change.
            ItemStack stack = new ItemStack(item.get());
            // When the inventory insert returns false, the same stack goes to the fallback call
            // instead, so a full inventory still gets the item.
            if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
        }
        // The trailing true here and in the other state-changing handlers, versus false in the
        // read-only reports, is the only difference in how feedback is sent.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Gave " + label + " to " + targets.size() + " player(s).").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        // The result is the number of targets, whether each item went into the inventory or took
        // the fallback.
        return targets.size();
    }

    private static int release(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        MinecraftServer server = ctx.getSource().m_81377_();
        PrisonData data = PrisonData.get(server);
        // One argument can resolve to several profiles, and each is released separately.
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(ctx, "captive");
        int freed = 0;
        for (GameProfile profile : profiles) {
            UUID id = profile.getId();
            // A profile with no UUID is skipped, and only releases that PrisonData reports as true
            // are counted, so for three profiles where one is not sealed, the count is 2.
            if (id != null && data.release(server, id)) freed++;
        }
        // The lambda needs an effectively final value, and freed is changed inside the loop.
        int n = freed;
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Released " + n + " captive(s) from the Prison Realm.").m_130940_(ChatFormatting.AQUA), true);
        return freed;
    }

    private static int releaseAll(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        // PrisonData does the work and returns how many captives it freed, which becomes both the
        // message count and the result.
        int n = PrisonData.get(server).releaseAll(server);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Released all " + n + " captive(s) from the Prison Realm.").m_130940_(ChatFormatting.AQUA), true);
        return n;
    }

    /** /prison debug — reports whether debug seal mobs are on. */
    private static int debugStatus(CommandContext<CommandSourceStack> ctx) {
        boolean on = PrisonData.get(ctx.getSource().m_81377_()).isDebug();
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Prison Realm debug (seal mobs) is " + (on ? "ON" : "OFF") + ".")
            .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), false);
        // The result mirrors the flag, so 1 when on and 0 when off.
        return on ? 1 : 0;
    }

    /** /prison debug <true|false> — toggle debug seal mobs. */
    private static int debugSet(CommandContext<CommandSourceStack> ctx) {
        boolean on = BoolArgumentType.getBool(ctx, "enabled");
        PrisonData.get(ctx.getSource().m_81377_()).setDebug(on);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Prison Realm debug (seal mobs) " + (on ? "enabled" : "disabled") + ".")
            .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
        return on ? 1 : 0;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        PrisonData data = PrisonData.get(server);
        // An empty list returns 0 early with a single grey line instead of an empty header.
        List<UUID> all = data.all();
        if (all.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_(
                "The Prison Realm is empty.").m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Sealed within the Prison Realm (" + all.size() + "):").m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        for (UUID id : all) {
            PrisonData.Record rec = data.record(id);
            Component captive = PrisonData.nameOf(server, id);
            // Without a record, the captor shows as "?" rather than looking up a null id.
            Component captor = rec != null ? PrisonData.nameOf(server, rec.captor) : Component.m_237113_("?");
            // captive and captor are fresh locals on each pass, so each lambda captures that
            // iteration's names.
            ctx.getSource().m_288197_(() -> Component.m_237113_("  \u2022 ").m_7220_(captive)
                .m_7220_(Component.m_237113_("  (by ").m_7220_(captor).m_130946_(")"))
                .m_130940_(ChatFormatting.GRAY), false);
        }
        return all.size();
    }

    // ----- Tracking & admin access -------------------------------------------

    /** The captive cell for the {@code captive} argument, or null (with an error printed). */
    @Nullable
    private static PrisonData.Record cellOf(CommandContext<CommandSourceStack> ctx, PrisonData data) {
        // A word argument can't hold spaces, so only single-word names can be matched here.
        String name = StringArgumentType.getString(ctx, "captive");
        UUID id = data.captiveByName(name);
        // A null id means the name matches no sealed captive, and the error is printed here, so
        // callers only need to return 0 on null.
        if (id == null) {
            ctx.getSource().m_81352_(Component.m_237113_(name + " is not sealed in any Prison Realm."));
            return null;
        }
        return data.record(id);
    }

    private static int locate(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        PrisonData data = PrisonData.get(server);
        PrisonData.Record rec = cellOf(ctx, data);
        if (rec == null) return 0;
        // A null result means the cell item couldn't be found, and the message then points to
        // recall, which needs no location.
        PrisonTracker.Found found = PrisonTracker.locate(server, rec.cellId);
        String where = found == null
            ? "cannot be found right now (it is somewhere unloaded) — /prison recall takes it back regardless"
            : found.describe();
        ctx.getSource().m_288197_(() -> Component.m_237113_("The Prison Realm holding " + rec.captiveName
            + " (sealed by " + rec.captorName + ") is " + where)
            .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        return 1;
    }

    private static int tpToCube(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer admin = ctx.getSource().m_81375_();
        MinecraftServer server = ctx.getSource().m_81377_();
        PrisonData data = PrisonData.get(server);
        PrisonData.Record rec = cellOf(ctx, data);
        if (rec == null) return 0;
        PrisonTracker.Found found = PrisonTracker.locate(server, rec.cellId);
        // All three must be present before teleporting, because a found entry may still lack a
        // dimension or position. When it exists, its own what() text explains why.
        if (found == null || found.dimension() == null || found.pos() == null) {
            ctx.getSource().m_81352_(Component.m_237113_("The Prison Realm holding " + rec.captiveName
                + " has no reachable location" + (found == null ? "" : " (" + found.what() + ")")
                + ". Use /prison recall instead."));
            return 0;
        }
        // The dimension key can refer to a level that is not currently loaded, which yields null.
        ServerLevel level = server.m_129880_(found.dimension());
        if (level == null) {
            ctx.getSource().m_81352_(Component.m_237113_("That dimension is not loaded."));
            return 0;
        }
        // Lands on the centre of the block, one block above its y, keeping the admin's current
        // rotation.
        admin.m_8999_(level, found.pos().m_123341_() + 0.5, found.pos().m_123342_() + 1,
            found.pos().m_123343_() + 0.5, admin.m_146908_(), admin.m_146909_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Taken to the Prison Realm — " + found.describe())
            .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        return 1;
    }

    /** Voids the tracked cube and hands the admin a fresh one holding the same captive, from any distance. */
    private static int recall(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer admin = ctx.getSource().m_81375_();
        MinecraftServer server = ctx.getSource().m_81377_();
        PrisonData data = PrisonData.get(server);
        PrisonData.Record rec = cellOf(ctx, data);
        if (rec == null) return 0;
        // The location is looked up before the revoke, so the message and log can still say where
        // the old cube was.
        PrisonTracker.Found was = PrisonTracker.locate(server, rec.cellId);
        // Revoking the old cell id first, then issuing a new stack from the same record, leaves
        // the admin's copy as the only valid one, and this works even if the old cube is unloaded.
        data.revoke(rec.cellId);
        ItemStack cube = PrisonCube.issue(rec);
        // Same full-inventory fallback as in give.
        if (!admin.m_150109_().m_36054_(cube)) admin.m_36176_(cube, false);
        String from = was == null ? "parts unknown" : was.describe();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Recalled the Prison Realm holding "
            + rec.captiveName + " (was " + from + "). Any other copy is void.")
            .m_130940_(ChatFormatting.AQUA), true);
        // Logged as well as broadcast, naming the admin, the captive and the old location.
        CursedSecrets.LOGGER.info("[PrisonRealm] {} recalled the cube holding {} (was {}).",
            admin.m_36316_().getName(), rec.captiveName, from);
        return 1;
    }

    private static int visitCell(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer admin = ctx.getSource().m_81375_();
        MinecraftServer server = ctx.getSource().m_81377_();
        PrisonData data = PrisonData.get(server);
        PrisonData.Record rec = cellOf(ctx, data);
        if (rec == null) return 0;
        // The cell lives in the fixed Prison Realm level, not wherever the cube item is.
        ServerLevel prison = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        if (prison == null) {
            ctx.getSource().m_81352_(Component.m_237113_("The Prison Realm dimension is not loaded."));
            return 0;
        }
        // The cell position is derived only from the record's plot index.
        BlockPos cell = data.plotCenter(rec.plotIndex);
        // Places the admin four blocks along z from the plot centre, at the centre's y, with a
        // fixed 180° yaw and level pitch instead of the admin's own rotation.
        admin.m_8999_(prison, cell.m_123341_() + 0.5, cell.m_123342_(), cell.m_123343_() + 4.5, 180f, 0f);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Inside the cell holding " + rec.captiveName + ".")
            .m_130940_(ChatFormatting.DARK_PURPLE), false);
        return 1;
    }

    /** Seals the sender, as its own captor. */
    private static int testMe(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer me = ctx.getSource().m_81375_();
        MinecraftServer server = ctx.getSource().m_81377_();
        // Refuses to seal someone who is already a captive, so a second seal can't stack on top of
        // the first.
        if (PrisonData.get(server).isCaptive(me.m_20148_())) {
            ctx.getSource().m_81352_(Component.m_237113_("You are already sealed."));
            return 0;
        }
        // The warning is sent before sealing, because afterwards the sender can no longer run
        // commands and needs another admin to release them.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "Sealing you in 10 seconds. You will not be able to move, speak or run any command"
            + " — someone else must run /prison release " + me.m_36316_().getName() + " to free you.")
            .m_130940_(ChatFormatting.DARK_PURPLE), false);
        // The sender is passed as both captive and captor.
        PrisonManager.sealDirectly(server, me, me);
        return 1;
    }
}
