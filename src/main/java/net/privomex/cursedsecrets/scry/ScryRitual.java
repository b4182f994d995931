package net.privomex.cursedsecrets.scry;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CScryData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side head → scrying ritual:
 * <ul>
 *   <li>Whenever a player dies, they have a small chance (see
 *       {@link #HEAD_DROP_CHANCE}) to drop their <em>own</em> head at the death
 *       spot. Each head (via {@code SkullOwner}) identifies which player you are
 *       attempting to scry.</li>
 *   <li>Drop any player-head on the ground next to two Ender Eyes, a Special Grade
 *       Residue, and a Cursed Amethyst Bottle; the items are then consumed and
 *       a window anchors on the block beneath.</li>
 *   <li>Every few ticks the window state (target location + a block snapshot)
 *       is streamed back to nearby viewers so they can peek inside the box.</li>
 *   <li>Sneak + right-click the anchor block with an empty hand dismisses the
 *       active view.</li>
 * </ul>
 * Cursed-item ids are resolved by string so this never hard-depends
 * on the CursedFate items.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class ScryRitual {

    private ScryRitual() {}

    /** Server ticks between streams-state broadcasts (~0.2s). */
    private static final int POSE_INTERVAL = 4;

    /** Server ticks between full block-snapshot rebuilds (~1s). */
    private static final int BLOCK_INTERVAL = 20;

    /** Server ticks between ritual scans over loaded player areas (~0.5s). */
    private static final int SCAN_INTERVAL = 10;

    /** Chance that a dying player drops their own head. */
    private static final double HEAD_DROP_CHANCE = 0.10D;

    /** Ticks before a scrye auto-disconnects (~1 hour). */
    private static final long LIFESPAN_TICKS = 72_000L;

    /** Clients/viewers must be within this many blocks of the anchor. */
    private static final double VIEW_RANGE = 48.0;

    /**
     * These ids are matched as strings against the registry key. If no item carries them, isItem
     * never matches and no ritual can complete.
     */
    private static final String RESIDUE = "cursedfate:special_grade_residue";
    private static final String AMETHYST = "cursedfate:cursed_amethyst_bottle";

    /** Random death-drop: offer the player their own head as a ritual focus. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer dead)) return;
        ServerLevel level = dead.m_284548_();
        // Returns unless the roll lands below HEAD_DROP_CHANCE.
        if (level.f_46441_.m_188500_() >= HEAD_DROP_CHANCE) return;

        ItemStack head = new ItemStack(Items.f_42680_);
        // Writes SkullOwner as a compound, which is the form ownerOf checks first.
        head.m_41784_().m_128365_("SkullOwner", NbtUtils.m_129230_(new CompoundTag(), dead.m_36316_()));
        ItemEntity drop = new ItemEntity(level, dead.m_20185_(), dead.m_20186_() + 0.5D, dead.m_20189_(), head);
        drop.m_32060_();
        level.m_7967_(drop);
    }

    /** Drives streaming for every active window + periodic ritual detection. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.side != LogicalSide.SERVER) return;
        if (!(e.level instanceof ServerLevel level)) return;
        long now = level.m_46467_();

        // Both schedules are keyed off level game time. BLOCK_INTERVAL (20) is a multiple of
        // POSE_INTERVAL (4), so every snapshot tick is also a stream tick. If it were not a
        // multiple, snapshots would go out only on ticks that both intervals divide.
        if (now % SCAN_INTERVAL == 0L) detectRituals(level);
        if (now % POSE_INTERVAL == 0L) streamSessions(level, now % BLOCK_INTERVAL == 0L);
    }

    /**
     * Finds a player head lying on the ground, checks its surroundings,
     * and starts a session if at least two Ender Eyes, a Special Grade
     * Residue, and a Cursed Amethyst Bottle are mixed there too.
     */
    private static void detectRituals(ServerLevel level) {
        // Heads are searched only within 12 blocks of a player in this level. A head near several
        // players is tried once per player, and each success consumes another full set of
        // ingredients.
        for (ServerPlayer p : level.m_6907_()) {
            List<ItemEntity> heads = level.m_6443_(ItemEntity.class,
                    p.m_20191_().m_82400_(12.0D),
                    e -> e.m_6084_() && e.m_20096_() && e.m_32055_().m_150930_(Items.f_42680_));
            for (ItemEntity head : heads) tryRitual(level, head);
        }
    }

    private static void tryRitual(ServerLevel level, ItemEntity head) {
        // Ingredients must lie within 1.5 blocks of the head's block box on every side.
        AABB area = new AABB(head.m_20183_()).m_82400_(1.5D);
        List<ItemEntity> near = level.m_6443_(ItemEntity.class, area, Entity::m_6084_);

        ItemEntity eyes1 = null;
        ItemEntity eyes2 = null;
        ItemEntity residue = null;
        ItemEntity amethyst = null;
        int eyeCount = 0;
        for (ItemEntity ie : near) {
            ItemStack s = ie.m_32055_();
            if (s.m_150930_(Items.f_42545_)) {
                // Counts single eyes across entities, up to two. When one stack supplies both,
                // eyes1 and eyes2 are the same entity, and that entity is shrunk twice when the
                // eyes are consumed.
                for (int c = 0; c < s.m_41613_() && eyeCount < 2; c++) {
                    eyeCount++;
                    if (eyes1 == null) eyes1 = ie;
                    else eyes2 = ie;
                }
            } else if (isItem(s, RESIDUE) && residue == null) {
                residue = ie;
            } else if (isItem(s, AMETHYST) && amethyst == null) {
                amethyst = ie;
            }
        }
        if (eyeCount < 2 || residue == null || amethyst == null) return;

        GameProfile owner = ownerOf(level, head.m_32055_());
        // This check runs before anything is consumed, so a head with no resolvable owner id
        // leaves every item in place.
        if (owner == null || owner.getId() == null) return;

        consumeOne(head);
        consumeEnderEyes(eyes1, eyes2);
        consumeOne(residue);
        consumeOne(amethyst);

        // Sessions are keyed by the packed anchor, so a new ritual on an anchor already in use
        // replaces that session.
        BlockPos anchor = supportBlock(level, head.m_20183_());
        ScrySavedData.get(level).add(anchor.m_121878_(), owner.getId(),
                owner.getName() == null ? "Unknown" : owner.getName(), level.m_46467_());

        level.m_8767_(ParticleTypes.f_123789_, anchor.m_123341_() + 0.5, anchor.m_123342_() + 1.1, anchor.m_123343_() + 0.5,
                40, 0.3, 0.4, 0.3, 0.05);
        level.m_5594_(null, anchor, SoundEvents.f_11897_, SoundSource.BLOCKS, 1.2F, 0.7F);
        level.m_5594_(null, anchor, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.9F, 1.4F);
    }

    /**
     * Pushes each saved session's live state to nearby viewers, dropping
     * sessions that expired or whose anchor block is gone. Position/facing
     * go out on every call; a throttled block snapshot rides along
     * when {@code sendBlocks}.
     */
    private static void streamSessions(ServerLevel level, boolean sendBlocks) {
        ScrySavedData data = ScrySavedData.get(level);
        if (data.sessions.isEmpty()) return;
        long now = level.m_46467_();

        Iterator<Map.Entry<Long, ScrySavedData.Session>> it = data.sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ScrySavedData.Session> entry = it.next();
            BlockPos anchor = BlockPos.m_122022_(entry.getKey());
            // The start tick comes from game time, so 72,000 ticks is one hour at 20 ticks per
            // second.
            boolean expired = (now - entry.getValue().startTick) >= LIFESPAN_TICKS;
            if (expired || level.m_8055_(anchor).m_60795_()) {
                // Removal goes through the iterator so the loop stays valid. Because this skips
                // data.remove, m_77762_ is called here the same way add and remove call it.
                it.remove();
                data.m_77762_();
                for (ServerPlayer v : viewers(level, anchor)) {
                    CSNetwork.toClient(v, S2CScryData.cleared(anchor));
                }
                continue;
            }
            List<ServerPlayer> viewers = viewers(level, anchor);
            // With no viewers, the target lookup and the snapshot are skipped entirely.
            if (viewers.isEmpty()) continue;

            ScrySavedData.Session s = entry.getValue();
            // The target is looked up by UUID across the whole server, so it may be in a different
            // level from the anchor.
            ServerPlayer target = level.m_7654_().m_6846_().m_11259_(s.targetId);
            if (target == null || target.m_213877_()) {
                for (ServerPlayer v : viewers) CSNetwork.toClient(v, S2CScryData.offline(anchor, s.targetName));
                continue;
            }

            // On non-snapshot ticks, blocks stays null and the origin stays 0,0,0.
            int[] blocks = null;
            int ox = 0;
            int oy = 0;
            int oz = 0;
            if (sendBlocks) {
                ServerLevel targetLevel = target.m_284548_();
                // The origin is the window's minimum corner. Flooring matters for negative
                // coordinates: x = -0.3 floors to -1, giving ox = -4. x = 10.7 gives ox = 7, which
                // covers 7..13.
                ox = Mth.m_14107_(target.m_20185_()) - ScryRegion.RADIUS_H;
                oy = Mth.m_14107_(target.m_20186_()) - ScryRegion.Y_BELOW;
                oz = Mth.m_14107_(target.m_20189_()) - ScryRegion.RADIUS_H;
                blocks = new int[ScryRegion.W * ScryRegion.H * ScryRegion.D];
                BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
                int i = 0;
                // The loop order y, z, x matches ScryRegion. Each cell's index is (dy*D + dz)*W +
                // dx, for 245 cells in all.
                for (int dy = 0; dy < ScryRegion.H; dy++) {
                    for (int dz = 0; dz < ScryRegion.D; dz++) {
                        for (int dx = 0; dx < ScryRegion.W; dx++) {
                            cursor.m_122178_(ox + dx, oy + dy, oz + dz);
                            blocks[i++] = Block.m_49956_(targetLevel.m_8055_(cursor));
                        }
                    }
                }
            }

            S2CScryData msg = new S2CScryData(anchor, s.targetId, s.targetName,
                    target.m_20185_(), target.m_20186_(), target.m_20189_(), target.m_146908_(),
                    target.m_9236_().m_46472_().m_135782_().m_135815_(), blocks, ox, oy, oz);
            for (ServerPlayer v : viewers) CSNetwork.toClient(v, msg);
        }
    }

    /** Sneak + right-click a window's anchor block to dismiss it. */
    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock e) {
        // Returns early on the client-side level, because sessions live only in server data.
        if (e.getLevel().f_46443_) return;
        if (!(e.getEntity() instanceof ServerPlayer p) || !p.m_6144_()) return;
        if (!p.m_21120_(e.getHand()).m_41619_()) return; // only while empty-handed
        if (!(e.getLevel() instanceof ServerLevel level)) return;

        ScrySavedData data = ScrySavedData.get(level);
        // Only a click on the exact anchor position dismisses the window.
        long key = e.getPos().m_121878_();
        if (!data.sessions.containsKey(key)) return;

        data.remove(key);
        for (ServerPlayer v : viewers(level, e.getPos())) {
            CSNetwork.toClient(v, S2CScryData.cleared(e.getPos()));
        }
        p.m_5661_(Component.m_237113_("§7The vision fades."), true);
        // The event is cancelled so the click does nothing else once it has dismissed a window.
        e.setCanceled(true);
    }

    // ---------------------------------------------------------------- helpers

    private static List<ServerPlayer> viewers(ServerLevel level, BlockPos anchor) {
        // The range is a cube extending VIEW_RANGE on each side of the anchor block, so its
        // corners reach past 48 blocks.
        return level.m_6443_(ServerPlayer.class,
                new AABB(anchor).m_82400_(VIEW_RANGE), pl -> !pl.m_5833_());
    }

    /** The ground block under the item spot, or the item spot itself if that is air; used as the window anchor. */
    private static BlockPos supportBlock(ServerLevel level, BlockPos itemPos) {
        BlockPos below = itemPos.m_7495_();
        return level.m_8055_(below).m_60795_() ? itemPos : below;
    }

    private static boolean isItem(ItemStack stack, String id) {
        if (stack.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && key.toString().equals(id);
    }

    private static void consumeOne(ItemEntity ie) {
        if (ie == null) return;
        ItemStack stack = ie.m_32055_();
        stack.m_41774_(1);
        if (stack.m_41619_()) ie.m_146870_();
        else ie.m_32045_(stack);
    }

    private static void consumeEnderEyes(ItemEntity first, ItemEntity second) {
        if (first != null && second == null) {
            ItemStack stack = first.m_32055_();
            stack.m_41774_(2);
            if (stack.m_41619_()) first.m_146870_();
            else first.m_32045_(stack);
            return;
        }
        consumeOne(first);
        consumeOne(second);
    }

    /** Extracts the profile a player-head is carrying, if any. */
    private static GameProfile ownerOf(ServerLevel level, ItemStack head) {
        CompoundTag tag = head.m_41783_();
        if (tag == null) return null;
        // NBT type 10 is a compound profile; type 8 is a bare name string.
        if (tag.m_128425_("SkullOwner", 10)) return NbtUtils.m_129228_(tag.m_128469_("SkullOwner"));
        if (tag.m_128425_("SkullOwner", 8) && level.m_7654_() != null) {
            String name = tag.m_128461_("SkullOwner");
            // With no profile cache, or no cached entry for the name, this falls through to a
            // derived id.
            GameProfile cached = level.m_7654_().m_129927_() == null ? null
                    : level.m_7654_().m_129927_().m_10996_(name).orElse(null);
            if (cached != null) return cached;
            // Builds a name-based UUID from "OfflinePlayer:" + name, so a given name always maps
            // to the same id.
            UUID offline = UUID.nameUUIDFromBytes(
                    ("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            return new GameProfile(offline, name);
        }
        return null;
    }
}
