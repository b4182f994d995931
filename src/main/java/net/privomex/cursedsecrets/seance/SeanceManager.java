package net.privomex.cursedsecrets.seance;

import cursedfate.network.CursedfateModVariables;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Channels a deceased player's information into a living vessel: the vessel's
 * player_variables are swapped for the deceased's (except the preserved
 * fields) and the vessel is disguised as the deceased. The channel ends when
 * the vessel's cursed energy runs out, on release, or on death. If the
 * deceased had Heavenly Restriction, the vessel cannot release it and cursed
 * energy does not end it; only death does.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class SeanceManager {

    private SeanceManager() {}

    private static final String HR_TECHNIQUE = "Heavenly Restriction";

    /**
     * Excluded fields are neither snapshotted nor applied, so they stay with the vessel for the
     * whole channel and are untouched on revert.
     */
    private static final Set<String> EXCLUDED_FIELDS = Set.of(
            "holdability", "holdability1", "AbilityToCast");

    /** Fields the vessel keeps as its own during a channel: levels, mastery,
     *  cursed energy and quest progression. */
    private static final Set<String> PRESERVED_FIELDS = Set.of(
            "Level", "xp", "xpMaxLevel", "CEMastery", "CEMasteryXp",
            "StrengthMastery", "MeleeMasteryXp", "WeaponMastery", "WeaponMasteryXp",
            "InnateMastery", "InnateMasteryXp", "InnateXPReworked",
            "CursedEnegry", "CursedEnegryMax",
            "CurrentQuest", "QuestOption1", "QuestOption2", "QuestOption3", "QuestProgression", "RCTUnlocked");

    // ── Deceased resolution ─────────────────────────────────────────────────

    public record Deceased(UUID uuid, String name, CompoundTag vars) {
        /**
         * The technique is read from the captured tag, where a null String was stored as "", so a
         * deceased without a technique never counts as Heavenly Restriction.
         */
        public boolean heavenlyRestriction() { return HR_TECHNIQUE.equals(vars.m_128461_("Technique")); }
    }

    // ── Begin ───────────────────────────────────────────────────────────────

    /**
     * Channels the deceased's information into the vessel. {@code user == vessel}
     * when the user channels through themselves. A Heavenly Restriction vessel
     * cannot serve as a medium.
     */
    public static boolean begin(ServerPlayer user, ServerPlayer vessel, UUID deadUuid, String deadName) {
        SeanceData data = SeanceData.get(vessel.f_8924_);
        boolean self = user == vessel;

        // Only one channel per vessel, keyed by the vessel's UUID. This is checked before anything
        // is written.
        if (data.active.containsKey(vessel.m_20148_())) {
            bar(user, self ? "§7You are already channeling another's information."
                    : "§7" + vessel.m_36316_().getName() + " is already channeling another's information.");
            return false;
        }
        if (deadUuid.equals(vessel.m_20148_())) {
            bar(user, "§7A vessel cannot hold their own information.");
            return false;
        }
        Optional<CursedfateModVariables.PlayerVariables> own = vars(vessel);
        // Without the variables capability, begin fails silently with no message.
        if (own.isEmpty()) return false;
        // A Heavenly Restriction vessel cannot serve as a medium.
        if (HR_TECHNIQUE.equals(own.get().Technique)) {
            bar(user, self ? "§7Your Heavenly Restriction body cannot serve as a medium."
                    : "§7That Heavenly Restriction body cannot serve as a medium.");
            return false;
        }
        // Null when the deceased is offline with no save file, when the save can't be read, or
        // when no variables could be captured.
        Deceased dead = resolve(vessel.f_8924_, deadUuid, deadName);
        if (dead == null) {
            bar(user, "§7This remnant holds no information: they never walked this world.");
            return false;
        }

        SeanceData.Active a = new SeanceData.Active();
        a.targetUuid = dead.uuid();
        a.targetName = dead.name();
        a.ownName = vessel.m_36316_().getName();
        a.heavenlyRestriction = dead.heavenlyRestriction();
        // Must be taken before applyVars overwrites the capability, because revert restores from
        // this copy.
        a.ownVars = snapshot(vessel);

        // Recorded before the swap, so any saved channel always carries the vessel's own values to
        // restore.
        data.active.put(vessel.m_20148_(), a);
        data.m_77762_(); // persist immediately
        applyVars(vessel, dead.vars());
        // Disguise the vessel as the deceased; reverted alongside the stat swap
        KenjakuDisguise.apply(vessel, dead.uuid(), dead.name());

        // Possession sounds
        vessel.m_284548_().m_5594_(null, vessel.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 0.55F);
        vessel.m_284548_().m_5594_(null, vessel.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.4F, 0.7F);

        if (a.heavenlyRestriction) {
            bar(vessel, "§4The body's information is overwhelming... your soul is no longer in control.");
            vessel.m_284548_().m_5594_(null, vessel.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.6F, 1.5F);
        } else {
            bar(vessel, "§dYou take on the information of §f" + dead.name() + "§d. It holds until your cursed energy runs out.");
        }
        if (!self) {
            bar(user, "§dYou shape §f" + a.ownName + "§d into a vessel for §f" + dead.name() + "§d.");
        }
        return true;
    }

    // ── Public release ──────────────────────────────────────────────────────

    /** The vessel lets go of the channel. Blocked while a Heavenly Restriction
     *  body holds them. */
    public static void release(ServerPlayer vessel) {
        SeanceData.Active a = SeanceData.get(vessel.f_8924_).active.get(vessel.m_20148_());
        if (a == null) {
            bar(vessel, "§7No information is channeled through you.");
            return;
        }
        // A Heavenly Restriction channel can only end through onDeath.
        if (a.heavenlyRestriction) {
            bar(vessel, "§4The body refuses to release you.");
            return;
        }
        revert(vessel, "§dYou release the summoned information.");
    }

    // ── Automatic ends ──────────────────────────────────────────────────────

    private static void revert(ServerPlayer vessel, String message) {
        SeanceData data = SeanceData.get(vessel.f_8924_);
        // Removing the entry first makes revert run at most once per channel. A second call finds
        // nothing and returns without touching the variables.
        SeanceData.Active a = data.active.remove(vessel.m_20148_());
        if (a == null) return;
        data.m_77762_();
        // Preserved fields are skipped here too, so the vessel keeps whatever level, xp or energy
        // it reached during the channel.
        applyVars(vessel, a.ownVars);
        KenjakuDisguise.clear(vessel, a.ownName);
        vessel.m_284548_().m_5594_(null, vessel.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2F, 1.4F);
        // A null message reverts without any action-bar text.
        if (message != null) bar(vessel, message);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the end phase, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        // The energy check runs on every 20th tick rather than every tick.
        if (p.f_19797_ % 20 != 0) return;
        SeanceData.Active a = SeanceData.get(p.f_8924_).active.get(p.m_20148_());
        // Heavenly Restriction channels are never ended by running out of cursed energy.
        if (a == null || a.heavenlyRestriction) return;
        Optional<CursedfateModVariables.PlayerVariables> opt = vars(p);
        // Cursed energy is a preserved field, so this is the vessel's own pool. Zero or below ends
        // the channel. If the capability is missing, the channel continues.
        if (opt.isPresent() && opt.get().CursedEnegry <= 0) {
            revert(p, "§7Your cursed energy runs dry. The information disperses.");
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        SeanceData.Active a = SeanceData.get(p.f_8924_).active.get(p.m_20148_());
        if (a == null) return;
        // Death always ends the channel, Heavenly Restriction included.
        revert(p, a.heavenlyRestriction
                ? "§dThe body dies, and with it its grip on your soul. You are yourself again."
                : "§7Death scatters the summoned information.");
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Only the disguise is redone at login. The swapped variables are not reapplied here.
        SeanceData.Active a = SeanceData.get(p.f_8924_).active.get(p.m_20148_());
        // Re-apply the disguise for a channel still active at login
        if (a != null) KenjakuDisguise.apply(p, a.targetUuid, a.targetName);
    }

    // ── Resolution & capability plumbing ────────────────────────────────────

    private static Deceased resolve(MinecraftServer server, UUID uuid, String name) {
        // An online deceased is captured live. An empty capture, such as one from a missing
        // capability, resolves to null.
        ServerPlayer online = server.m_6846_().m_11259_(uuid);
        if (online != null) {
            CompoundTag vars = snapshot(online);
            return vars.m_128456_() ? null : new Deceased(uuid, name, vars);
        }
        try { // Offline deceased: read the vars cap straight out of their save
            // The offline deceased's save is read from the file named after their UUID with
            // ".dat".
            File file = server.m_129843_(LevelResource.f_78176_).resolve(uuid + ".dat").toFile();
            if (!file.exists()) return null;
            // A missing compound yields an empty tag, which resolves to null below.
            CompoundTag vars = NbtIo.m_128937_(file).m_128469_("ForgeCaps")
                    .m_128469_("cursedfate:player_variables");
            return vars.m_128456_() ? null : new Deceased(uuid, name, vars);
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies the double, boolean and String fields of the player's variables,
     *  except the excluded ones. */
    private static CompoundTag snapshot(ServerPlayer p) {
        // Only public double, boolean and String fields are copied. Fields of any other type are
        // never swapped.
        CompoundTag tag = new CompoundTag();
        vars(p).ifPresent(v -> {
            for (Field f : v.getClass().getFields()) {
                if (EXCLUDED_FIELDS.contains(f.getName())) continue;
                try {
                    Class<?> t = f.getType();
                    if (t == double.class) tag.m_128347_(f.getName(), f.getDouble(v));
                    else if (t == boolean.class) tag.m_128379_(f.getName(), f.getBoolean(v));
                    else if (t == String.class) {
                        Object s = f.get(v);
                        tag.m_128359_(f.getName(), s == null ? "" : (String) s);
                    }
                } catch (Exception ignored) {
                    // unreadable field, skip
                }
            }
        });
        return tag;
    }

    private static void applyVars(ServerPlayer p, CompoundTag tag) {
        vars(p).ifPresent(v -> {
            for (Field f : v.getClass().getFields()) {
                String name = f.getName();
                // A field absent from the tag keeps the vessel's current value.
                if (EXCLUDED_FIELDS.contains(name) || PRESERVED_FIELDS.contains(name) || !tag.m_128441_(name)) continue;
                try {
                    Class<?> t = f.getType();
                    if (t == double.class) f.setDouble(v, tag.m_128459_(name));
                    else if (t == boolean.class) f.setBoolean(v, tag.m_128471_(name));
                    else if (t == String.class) f.set(v, tag.m_128461_(name));
                } catch (Exception ignored) {
                    // unwritable field, leave as-is
                }
            }
            // Syncs once, after all fields are written.
            v.syncPlayerVariables(p);
        });
    }

    private static Optional<CursedfateModVariables.PlayerVariables> vars(Player p) {
        return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve();
    }

    private static void bar(ServerPlayer p, String msg) {
        // Shown on the action bar, not in chat.
        p.m_5661_(Component.m_237113_(msg), true);
    }
}
