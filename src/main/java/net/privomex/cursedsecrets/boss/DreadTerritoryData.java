package net.privomex.cursedsecrets.boss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side territory state, stored in the level's data storage: every haunting territory with
 * its centre and radius, escalation counters, current health, grudges, and every body it has
 * devoured (which permanently grows its HP, hit and reach).
 *
 * World-persistent DREAD TERRITORY state. A territory is a circular region that
 * GROWS every time its boss DEVOURS a player; each victim also adds permanent
 * health and damage bonuses to that territory's boss.
 */
public class DreadTerritoryData extends SavedData {

    /**
     * Storage key. Changing it leaves existing saved territories unread.
     */
    private static final String NAME = "cursedsecrets_dread_territory";

    /**
     * A body a territory has consumed.
     *
     * One player devoured inside this territory (name + max HP recorded).
     */
    public static final class Victim {
        public final UUID id;
        public final String name;
        /** Their max HP at the moment it was taken — what it grew the territory's pool by. */
        public final float maxHealth;

        public Victim(UUID id, String name, float maxHealth) {
            this.id = id;
            this.name = name;
            this.maxHealth = maxHealth;
        }
    }

    /** One territory with its own boss stats and the history of victims devoured inside it. */
    public static final class Haunting {
        // packed BlockPos of the territory centre
        public long center;          // BlockPos.asLong()
        // current blockade radius (grows with each victim)
        public int radius;
        // current boss phase
        public int phase = 1;        // escalation tier, at least 1
        // highest phase reached
        public int peakPhase = 1;    // highest tier reached, at least 1
        // game time until which the territory stays quiet
        public long quietUntil;      // game time until which it stays quiet
        public long provokeUntil;    // game time until which it stays provoked
        public long phaseTicks;      // ticks counted in the current tier
        public int pressure;         // pressure players have built inside
        // how long this territory has existed
        public long ageTicks;        // total ticks counted for this haunting
        // current HP; -1 = not yet initialised
        public float health = -1;    // -1 = not yet set
        // permanent HP/damage bonuses from everyone devoured here
        public float bonusHealth;    // grown by victims' max HP
        public float bonusDamage;    // grown by 3 per victim
        public final List<Victim> victims = new ArrayList<>();
        public final Set<UUID> grudges = new HashSet<>();

        public Haunting(long center, int radius) {
            this.center = center;
            this.radius = radius;
        }

        /**
         * A horizontal circle around the centre block; Y is ignored and the edge counts as inside.
         * Radius is cast before squaring to avoid int overflow. Radius 50: an offset of (30, 40)
         * is exactly 50 and counts as inside.
         *
         * Horizontal blockade test (Y ignored).
         */
        public boolean contains(double x, double z) {
            // The centre is stored packed and unpacked on every call. Distances are measured from
            // the block's integer corner coordinates, not its middle.
            BlockPos c = BlockPos.m_122022_(center);
            double dx = x - c.m_123341_(), dz = z - c.m_123343_();
            // Compares squared distances, so no square root is needed. The radius is widened to
            // double before squaring so large radii cannot overflow int. The edge counts as
            // inside.
            return dx * dx + dz * dz <= (double) radius * radius;
        }

        /**
         * Base 5000 plus the max HP of every devoured body.
         *
         * Current effective max HP of this boss (base + bonuses from its own victims).
         */
        public float maxHealth() {
            return 5000.0F + bonusHealth;
        }

        /** Upper bound for the victim-grown attack damage. */
        private static final float DAMAGE_CEILING = 26.0F;
        /** Current effective melee damage of this boss. */
        public float attackDamage() {
            // 14 plus 3 per victim, capped at 26. Four victims reach the cap, and more add
            // nothing.
            return Math.min(14.0F + bonusDamage, DAMAGE_CEILING);
        }

        /**
         * Consume a body: grows health, damage and radius, and drops any grudge against it.
         *
         * This territory's boss devoured someone: the territory grows and the boss gets stronger.
         */
        public void devour(UUID id, String name, float victimMaxHealth) {
            // Every call adds a Victim, even for an id already taken, and the growth stacks.
            // Current health is not raised here.
            // A player devoured twice is recorded twice and adds bonuses both times. This method
            // does not mark the data dirty.
            victims.add(new Victim(id, name, victimMaxHealth));
            // Example: a victim with 20 max HP against base stats gives 5020 max HP, 17 attack
            // damage and a radius 10 blocks larger.
            bonusHealth += victimMaxHealth;
            bonusDamage += 3.0F;
            radius += 10;
            // A player who has been devoured no longer holds a grudge entry here.
            grudges.remove(id);
        }
    }

    /** All territories, keyed by territory id. */
    public final Map<UUID, Haunting> hauntings = new HashMap<>();

    /**
     * Loads from the level's storage on first access, or creates an empty instance.
     */
    public static DreadTerritoryData get(ServerLevel level) {
        return level.m_8895_()
                .m_164861_(DreadTerritoryData::load, DreadTerritoryData::new, NAME);
    }

    /**
     * Gets a fresh random id and marks the data dirty so the new territory is saved.
     *
     * Founds a brand-new territory.
     */
    public Haunting create(BlockPos center, int radius) {
        // The key is random, so the territory can only be found again through the returned object
        // or idOf.
        UUID id = UUID.randomUUID();
        Haunting h = new Haunting(center.m_121878_(), radius);
        hauntings.put(id, h);
        // Marks the data for saving so the new territory persists.
        m_77762_();
        return h;
    }

    /**
     * Matches by identity, not equality. Returns null for a haunting that is not registered.
     *
     * Id of a territory (reverse lookup), or null if it is not registered.
     */
    public UUID idOf(Haunting haunting) {
        for (Map.Entry<UUID, Haunting> e : hauntings.entrySet()) {
            // Matches by identity, not equality, with a linear scan over all territories.
            if (e.getValue() == haunting) return e.getKey();
        }
        return null;
    }

    /**
     * Marks the data dirty only when an entry was actually removed.
     *
     * Removes a territory from the map.
     */
    public void release(UUID id) {
        // Only marks the data dirty when a territory was actually removed.
        if (hauntings.remove(id) != null) m_77762_();
    }

    /** True when the point lies inside ANY territory. */
    public boolean inAnyTerritory(double x, double z) {
        for (Haunting h : hauntings.values()) {
            if (h.contains(x, z)) return true;
        }
        return false;
    }

    // ------------------------------ NBT ------------------------------

    public static DreadTerritoryData load(CompoundTag tag) {
        DreadTerritoryData d = new DreadTerritoryData();
        // Element type 10 is compound; entries of any other type are not returned.
        // Type 10 selects compound entries; entries of any other type are not returned.
        ListTag list = tag.m_128437_("Hauntings", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Haunting h = new Haunting(t.m_128454_("Center"), t.m_128451_("Radius"));
            // Phase is floored at 1, so a missing or zero value loads as 1.
            // A missing key reads as 0, so both phases are raised to at least 1.
            h.phase = Math.max(1, t.m_128451_("Phase"));
            h.peakPhase = Math.max(1, t.m_128451_("PeakPhase"));
            h.quietUntil = t.m_128454_("QuietUntil");
            h.provokeUntil = t.m_128454_("ProvokeUntil");
            h.phaseTicks = t.m_128454_("PhaseTicks");
            h.pressure = t.m_128451_("Pressure");
            h.ageTicks = t.m_128454_("Age");
            // A missing Health loads as 0, not the −1 "not yet set" marker.
            h.health = t.m_128457_("Health");
            h.bonusHealth = t.m_128457_("BonusHealth");
            h.bonusDamage = t.m_128457_("BonusDamage");
            ListTag victims = t.m_128437_("Victims", 10);
            for (int v = 0; v < victims.size(); v++) {
                CompoundTag vt = victims.m_128728_(v);
                // Victims are only listed here. The bonuses come from their own saved fields, so
                // loading does not count them twice.
                h.victims.add(new Victim(vt.m_128342_("Id"), vt.m_128461_("Name"), vt.m_128457_("MaxHealth")));
            }
            // UUIDs are stored as int-array tags, which is type 11.
            ListTag grudges = t.m_128437_("Grudges", 11); // IntArray, how UUIDs serialize
            for (Tag g : grudges) h.grudges.add(NbtUtils.m_129233_(g));
            // If two entries share an Id, the later one replaces the earlier.
            d.hauntings.put(t.m_128342_("Id"), h);
        }
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Entries are written in HashMap order, so the saved order does not follow creation order.
        hauntings.forEach((id, h) -> {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Id", id);
            t.m_128356_("Center", h.center);
            t.m_128405_("Radius", h.radius);
            t.m_128405_("Phase", h.phase);
            t.m_128405_("PeakPhase", h.peakPhase);
            t.m_128356_("QuietUntil", h.quietUntil);
            t.m_128356_("ProvokeUntil", h.provokeUntil);
            t.m_128356_("PhaseTicks", h.phaseTicks);
            t.m_128405_("Pressure", h.pressure);
            t.m_128356_("Age", h.ageTicks);
            t.m_128350_("Health", h.health);
            t.m_128350_("BonusHealth", h.bonusHealth);
            t.m_128350_("BonusDamage", h.bonusDamage);
            ListTag victims = new ListTag();
            for (Victim v : h.victims) {
                CompoundTag vt = new CompoundTag();
                vt.m_128362_("Id", v.id);
                vt.m_128359_("Name", v.name);
                vt.m_128350_("MaxHealth", v.maxHealth);
                victims.add(vt);
            }
            t.m_128365_("Victims", victims);
            ListTag grudges = new ListTag();
            for (UUID g : h.grudges) grudges.add(NbtUtils.m_129226_(g));
            t.m_128365_("Grudges", grudges);
            list.add(t);
        });
        tag.m_128365_("Hauntings", list);
        return tag;
    }
}
