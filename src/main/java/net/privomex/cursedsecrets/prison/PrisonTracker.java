/*
 * Finds the cube bound to a cell UUID and returns a Found. A Found gives a readable place, a
 * dimension and block position, and whether the holder is online. locate runs four searches in a
 * fixed order and stops at the first hit: online players' inventories and ender chests, item
 * entities in each level, and containers near online players. Last come the .dat player files in
 * the server's LevelResource.f_78176_ directory. In the live searches, a stack counts when
 * PrisonCube calls it a cube and its cell equals the UUID. The file search instead compares each
 * saved item's PrisonCell tag. Null means no search found it.
 */
package net.privomex.cursedsecrets.prison;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CursedSecrets;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

/**
 * Finds where the cube for a given prison cell currently is.
 *
 * Search order: online players' inventories and ender chests, item entities
 * on the ground, containers in chunks loaded around online players, then
 * offline players' save files. The offline pass reads player save files,
 * which is expensive.
 */
public final class PrisonTracker {

    private PrisonTracker() {}

    /** Radius, in chunks, searched for containers around each online player. */
    private static final int CONTAINER_SCAN_CHUNKS = 8;

    /**
     * online is true only for hits from inOnlinePlayers. dimension and pos can be null only for an
     * offline hit whose Pos or Dimension could not be read.
     */
    public record Found(String what, @Nullable ResourceKey<Level> dimension,
                        @Nullable BlockPos pos, boolean online) {

        /** A one-line description of where the cube is. */
        public String describe() {
            StringBuilder sb = new StringBuilder(what);
            // The location is added only when both parts are present. An offline hit with a Pos
            // but no Dimension prints just the text. A full result reads like "lying on the ground
            // — <dimension id> at 12, 70, -40".
            if (dimension != null && pos != null) {
                sb.append(" — ").append(dimension.m_135782_())
                  .append(" at ").append(pos.m_123341_())
                  .append(", ").append(pos.m_123342_())
                  .append(", ").append(pos.m_123343_());
            }
            return sb.toString();
        }
    }

    @Nullable
    public static Found locate(MinecraftServer server, UUID cellId) {
        Found f;
        // Each search runs only after all earlier ones returned null. A cube seen by two searches
        // is therefore reported where the earlier one finds it, and the disk read happens only
        // when nothing live matched.
        if ((f = inOnlinePlayers(server, cellId)) != null) return f;
        if ((f = onTheGround(server, cellId)) != null) return f;
        if ((f = inLoadedContainers(server, cellId)) != null) return f;
        return inOfflinePlayers(server, cellId);
    }

    private static boolean matches(ItemStack stack, UUID cellId) {
        // isCube is checked first, so cellOf is asked only about cubes. Calling equals on cellId
        // makes a null cell count as no match.
        return PrisonCube.isCube(stack) && cellId.equals(PrisonCube.cellOf(stack));
    }

    @Nullable
    private static Found inOnlinePlayers(MinecraftServer server, UUID cellId) {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Inventory inv = sp.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (matches(inv.m_8020_(i), cellId)) {
                    // The slot has no place of its own, so the hit is reported at the player's
                    // block position in the player's level.
                    return new Found("carried by " + sp.m_36316_().getName(),
                            sp.m_9236_().m_46472_(), sp.m_20183_(), true);
                }
            }
            // The ender chest is reported at the player's position.
            PlayerEnderChestContainer ender = sp.m_36327_();
            for (int i = 0; i < ender.m_6643_(); i++) {
                if (matches(ender.m_8020_(i), cellId)) {
                    return new Found("in " + sp.m_36316_().getName() + "'s ender chest",
                            sp.m_9236_().m_46472_(), sp.m_20183_(), true);
                }
            }
        }
        return null;
    }

    @Nullable
    private static Found onTheGround(MinecraftServer server, UUID cellId) {
        for (ServerLevel level : server.m_129785_()) {
            for (ItemEntity item : level.m_6443_(ItemEntity.class,
                    new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY,
                            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY),
                    e -> matches(e.m_32055_(), cellId))) {
                // The first matching entity the lookup yields ends the search. No player holds it,
                // so online is false.
                return new Found("lying on the ground", level.m_46472_(), item.m_20183_(), false);
            }
        }
        return null;
    }

    @Nullable
    private static Found inLoadedContainers(MinecraftServer server, UUID cellId) {
        // Each online player's own level is scanned in a 17 by 17 chunk square, from cx-8 to cx+8
        // and cz-8 to cz+8. Squares of players standing close together overlap and are scanned
        // again.
        for (ServerPlayer viewer : server.m_6846_().m_11314_()) {
            ServerLevel level = viewer.m_284548_();
            int cx = viewer.m_146902_().f_45578_;
            int cz = viewer.m_146902_().f_45579_;
            for (int dx = -CONTAINER_SCAN_CHUNKS; dx <= CONTAINER_SCAN_CHUNKS; dx++) {
                for (int dz = -CONTAINER_SCAN_CHUNKS; dz <= CONTAINER_SCAN_CHUNKS; dz++) {
                    // Positions that fail the m_7232_ check are skipped before m_6325_ fetches a
                    // chunk.
                    if (!level.m_7232_(cx + dx, cz + dz)) continue;
                    LevelChunk chunk = level.m_6325_(cx + dx, cz + dz);
                    for (BlockEntity be : chunk.m_62954_().values()) {
                        // Only block entities that are Containers are searched. The hit is
                        // reported at the block entity's position, described by its block's name.
                        if (!(be instanceof Container c)) continue;
                        for (int i = 0; i < c.m_6643_(); i++) {
                            if (matches(c.m_8020_(i), cellId)) {
                                return new Found("stored in a "
                                        + be.m_58900_().m_60734_().m_49954_().getString(),
                                        level.m_46472_(), be.m_58899_(), false);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Last resort: player files on disk. The inventory lists are read without
     * fully loading the player.
     */
    @Nullable
    private static Found inOfflinePlayers(MinecraftServer server, UUID cellId) {
        File dir = server.m_129843_(LevelResource.f_78176_).toFile();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".dat"));
        // listFiles gives null when the directory is missing or cannot be read. The search then
        // ends with no result.
        if (files == null) return null;

        for (File f : files) {
            // Removes the four characters of ".dat", leaving the name that is parsed as the
            // player's UUID.
            String name = f.getName().substring(0, f.getName().length() - 4);
            // Online players were just checked.
            if (server.m_6846_().m_11259_(safeUuid(name)) != null) continue;
            try {
                // A file that cannot be read or parsed is logged at debug level and skipped, so
                // one bad file does not stop the search.
                CompoundTag data = NbtIo.m_128937_(f);
                // 10 = compound list entries
                boolean carrying = holdsCell(data.m_128437_("Inventory", 10), cellId)
                        || holdsCell(data.m_128437_("EnderItems", 10), cellId);
                if (!carrying) continue;

                // The display name comes from the server's profile cache when the server has one
                // and it knows the UUID. Otherwise the bare file name is used.
                String displayName = server.m_129927_() == null ? name
                        : server.m_129927_().m_11002_(safeUuid(name))
                                .map(GameProfile::getName).orElse(name);

                // Where they were standing - Pos is [x,y,z] as doubles (6), Dimension is the id.
                ResourceKey<Level> dim = null;
                BlockPos pos = null;
                // The position and dimension are best effort. Any failure here leaves them null,
                // and the hit is still returned.
                try {
                    ListTag p = data.m_128437_("Pos", 6);
                    // Pos is used only when it holds exactly three numbers. A shorter or longer
                    // list leaves pos null.
                    if (p.size() == 3) pos = BlockPos.m_274561_(p.m_128772_(0), p.m_128772_(1), p.m_128772_(2));
                    String dimId = data.m_128461_("Dimension");
                    if (!dimId.isEmpty()) dim = ResourceKey.m_135785_(Registries.f_256858_,
                            new ResourceLocation(dimId));
                } catch (Exception ignored) {}

                return new Found("held by " + displayName + " (offline)", dim, pos, false);
            } catch (Exception e) {
                CursedSecrets.LOGGER.debug("[PrisonRealm] Could not read player data {}: {}",
                        f.getName(), e.toString());
            }
        }
        return null;
    }

    /**
     * Unlike matches, this does not ask PrisonCube whether the item is a cube. Any saved item
     * whose tag carries a matching PrisonCell UUID counts. Items without the key are passed over
     * before the UUID is read.
     */
    private static boolean holdsCell(ListTag items, UUID cellId) {
        for (int i = 0; i < items.size(); i++) {
            CompoundTag e = items.m_128728_(i);
            CompoundTag tag = e.m_128469_("tag");
            if (tag.m_128403_("PrisonCell")) {
                if (cellId.equals(tag.m_128342_("PrisonCell"))) return true;
            }
        }
        return false;
    }

    private static UUID safeUuid(String s) {
        // A name that is not a UUID does not throw. It yields a fixed fallback UUID, so the
        // lookups that take it still get a value.
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return new UUID(0, 0); }
    }
}
