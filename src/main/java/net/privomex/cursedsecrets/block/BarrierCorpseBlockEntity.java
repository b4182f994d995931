/*
 * Holds the Barrier Medium stack and an on/off flag for one corpse block, and keeps copies of the
 * registry's whitelist and member list for clients to display. Any change to the fingers or the
 * flag marks the block changed, pushes a block update and reports the finger count and flag to
 * BarrierRegistry; switching the flag also takes or drops a chunk force-load ticket. While active,
 * serverTick counts ticks, emits particles and sound, and runs FogBarrier.tick on a fixed interval
 * when at least one finger is stored. The server builds the update tag from the saved fields plus
 * registry data, and the client reads it back through the same load method.
 */
package net.privomex.cursedsecrets.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.barrier.BarrierMath;
import net.privomex.cursedsecrets.barrier.BarrierRegistry;
import net.privomex.cursedsecrets.barrier.FogBarrier;
import net.privomex.cursedsecrets.menu.BarrierMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.items.ItemStackHandler;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Barrier Corpse: stores the Barrier Mediums (fingers), owns the activation
 * flag and the client-facing mirrors of the network whitelist and members.
 * Drives the FogBarrier tick while active.
 */
public class BarrierCorpseBlockEntity extends BlockEntity implements MenuProvider, GeoBlockEntity {

	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

	/** True while the fog domain is live. */
	private boolean active;
	/**
	 * Counts ticks only while active and is never written to NBT, so it restarts at zero after a
	 * reload, shifting the phase of the effect and fog intervals.
	 */
	private int fogTick;

	/** Per-player inside/outside cache. */
	public final Map<UUID, Boolean> insiderState = new HashMap<>();

	/** Client-facing mirrors, populated by the sync NBT. */
	private final Set<String> clientWhitelist = new LinkedHashSet<>();
	/**
	 * Filled only from tags that carry a Members list; the server never reads it, because it asks
	 * the registry directly.
	 */
	private final List<NetNode> clientNetwork = new ArrayList<>();

	/** A snapshot of one network member for the GUI panel. */
	public static final class NetNode {
		public final BlockPos pos;
		public final int radius;
		public final int reach;
		public final boolean active;

		public NetNode(BlockPos pos, int radius, int reach, boolean active) {
			this.pos = pos;
			this.radius = radius;
			this.reach = reach;
			this.active = active;
		}
	}

	/** One slot; accepts only Barrier Medium, finger count = stack size (≤ 20). */
	private final ItemStackHandler fingers = new ItemStackHandler(1) {
		// The stack size is the finger count, so this limit caps the count at
		// BarrierMath.MAX_FINGERS.
		@Override
		public int getSlotLimit(int slot) {
			return BarrierMath.MAX_FINGERS;
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return !stack.m_41619_() && stack.m_41720_() == CSRegistry.BARRIER_MEDIUM.get();
		}

		// Every insert or extract saves, resyncs clients and updates the registry, so the network
		// sees the new finger count right away.
		@Override
		protected void onContentsChanged(int slot) {
			m_6596_();
			sync();
			updateRegistry();
		}
	};

	public BarrierCorpseBlockEntity(BlockPos pos, BlockState state) {
		super(CSRegistry.BARRIER_CORPSE_BE.get(), pos, state);
	}

	public ItemStackHandler getFingers() {
		return fingers;
	}

	public int getFingerCount() {
		// Reads the count through clampFingers rather than trusting the raw stack size.
		return BarrierMath.clampFingers(fingers.getStackInSlot(0).m_41613_());
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		// Order matters: the flag is set before sync and updateRegistry so that both send the new
		// value; the force-load ticket then follows the flag.
		this.active = active;
		m_6596_();
		sync();
		updateRegistry();
		updateForceLoad(active);
	}

	/** Client-side mirror of the network whitelist. */
	public Set<String> getWhitelist() {
		return clientWhitelist;
	}

	/** Client-side mirror of the network members for the GUI panel. */
	public List<NetNode> getNetwork() {
		return clientNetwork;
	}

	// ---- Whitelist (single source of truth lives in the registry) ----

	public boolean addToWhitelist(String name) {
		// Only the server can edit, since the registry is reached through the server; the
		// client-side mirror refreshes through the sync sent after a successful change.
		if (f_58857_ == null || f_58857_.f_46443_ || f_58857_.m_7654_() == null) return false;
		boolean added = BarrierRegistry.get(f_58857_.m_7654_()).addWhitelist(f_58857_, f_58858_, name);
		// A duplicate or rejected name returns false and sends no update.
		if (added) sync();
		return added;
	}

	public boolean removeFromWhitelist(String name) {
		if (f_58857_ == null || f_58857_.f_46443_ || f_58857_.m_7654_() == null) return false;
		boolean removed = BarrierRegistry.get(f_58857_.m_7654_()).removeWhitelist(f_58857_, f_58858_, name);
		if (removed) sync();
		return removed;
	}

	public boolean isWhitelisted(String name) {
		if (f_58857_ == null || f_58857_.f_46443_ || f_58857_.m_7654_() == null) return false;
		return BarrierRegistry.get(f_58857_.m_7654_()).isWhitelisted(f_58857_, f_58858_, name);
	}

	// ---- Tick ----

	public static void serverTick(Level level, BlockPos pos, BlockState state, BarrierCorpseBlockEntity be) {
		// An inactive corpse does not advance fogTick, so the counter pauses instead of resetting.
		if (!be.active) return;
		be.fogTick++;
		if (level instanceof ServerLevel sl) be.ambientFx(sl, pos);
		// With no fingers the fog pass is skipped, but the particles and sound still play while
		// active.
		if (be.getFingerCount() > 0 && be.fogTick % FogBarrier.TICK_INTERVAL == 0) {
			FogBarrier.tick(level, pos, be);
		}
	}

	private void ambientFx(ServerLevel level, BlockPos pos) {
		// Every 4th tick, three particles are placed on a ring of radius 0.6 to 1.5 around the
		// block centre, between 1.4 and 2.4 blocks above the base; at tick 80 both particles and
		// sound fire.
		if (fogTick % 4 == 0) {
			for (int i = 0; i < 3; i++) {
				double a = level.f_46441_.m_188500_() * Math.PI * 2;
				double r = 0.6 + level.f_46441_.m_188500_() * 0.9;
				level.m_8767_(ParticleTypes.f_123809_,
						pos.m_123341_() + 0.5 + Math.cos(a) * r,
						pos.m_123342_() + 1.4 + level.f_46441_.m_188500_(),
						pos.m_123343_() + 0.5 + Math.sin(a) * r,
						1, 0, -0.25, 0, 0.9);
			}
		}
		if (fogTick % 80 == 0) {
			level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 1f, 1f);
		}
	}

	// ---- GUI / MenuProvider ----

	@Override
	public Component m_5446_() {
		return Component.m_237113_("Barrier Corpse");
	}

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
		return new BarrierMenu(id, inv, this);
	}

	// ---- NBT / sync ----

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// Only the fingers and the flag are saved; the whitelist and members live in the registry.
		tag.m_128365_("Fingers", fingers.serializeNBT());
		tag.m_128379_("Active", active);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		if (tag.m_128441_("Fingers")) fingers.deserializeNBT(tag.m_128469_("Fingers"));
		// A tag without Active reads as false, so a fresh block starts inactive.
		active = tag.m_128471_("Active");
		// The mirrors are replaced only when their keys are present, so a plain saved tag, which
		// lacks them, leaves the current mirror contents in place.
		if (tag.m_128441_("NetWhitelist")) {
			clientWhitelist.clear();
			ListTag wl = tag.m_128437_("NetWhitelist", 8);
			for (int i = 0; i < wl.size(); i++) clientWhitelist.add(wl.m_128778_(i));
		}
		if (tag.m_128441_("Members")) {
			clientNetwork.clear();
			ListTag mem = tag.m_128437_("Members", 10);
			for (int i = 0; i < mem.size(); i++) {
				CompoundTag t = mem.m_128728_(i);
				// Pos is stored as one packed long and unpacked back into a BlockPos.
				clientNetwork.add(new NetNode(BlockPos.m_122022_(t.m_128454_("Pos")),
						t.m_128451_("R"), t.m_128451_("Reach"), t.m_128471_("On")));
			}
		}
	}

	@Override
	public CompoundTag m_5995_() {
		CompoundTag tag = new CompoundTag();
		// Starts from the saved fields, so clients also receive the finger stack and flag.
		m_183515_(tag);
		// On the client, or without a server, the tag carries no whitelist or member keys.
		if (f_58857_ != null && !f_58857_.f_46443_ && f_58857_.m_7654_() != null) {
			BarrierRegistry reg = BarrierRegistry.get(f_58857_.m_7654_());
			ListTag wl = new ListTag();
			for (String n : reg.whitelistAt(f_58857_, f_58858_)) wl.add(StringTag.m_129297_(n));
			tag.m_128365_("NetWhitelist", wl);
			ListTag mem = new ListTag();
			for (BarrierRegistry.Entry e : reg.networkEntries(f_58857_, f_58858_)) {
				CompoundTag t = new CompoundTag();
				// Keys here must match those read in the load method above: Pos, R, Reach, On.
				t.m_128356_("Pos", e.pos.m_121878_());
				t.m_128405_("R", e.radius());
				t.m_128405_("Reach", e.reach());
				t.m_128379_("On", e.active);
				mem.add(t);
			}
			tag.m_128365_("Members", mem);
		}
		return tag;
	}

	@Override
	public void handleUpdateTag(CompoundTag tag) {
		m_142466_(tag);
	}

	/**
	 * The packet is built from this block entity's update tag, so the whitelist and member lists
	 * reach clients with each block update.
	 */
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
		// A packet without a tag is ignored, leaving the client state unchanged.
		if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
	}

	/** Push current state/whitelist to clients. */
	public void sync() {
		if (f_58857_ != null && !f_58857_.f_46443_) {
			// Sends a block update with unchanged state; its only purpose is to push the update
			// packet to clients.
			f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
		}
	}

	// ---- Chunk force-load (barrier stays live while unloaded) ----

	@Override
	public void onLoad() {
		super.onLoad();
		// The flag was restored from NBT before this, so the registry entry and the chunk ticket
		// are rebuilt from the loaded values.
		updateRegistry();
		updateForceLoad(active);
	}

	/** Toggle the ticket over this corpse's chunk. Granted on the server. */
	private void updateForceLoad(boolean force) {
		if (f_58857_ instanceof ServerLevel sl) {
			// Chunk coordinates come from an arithmetic shift by 4: block x 37 gives chunk 2, and
			// block x -1 gives chunk -1.
			ForgeChunkManager.forceChunk(sl,
					"cursedsecrets", f_58858_,
					f_58858_.m_123341_() >> 4, f_58858_.m_123343_() >> 4, force, true);
		}
	}

	/** Releases the force-load ticket over this corpse's chunk. */
	public void releaseForceLoad() {
		// Drops the ticket without clearing the active flag or touching the registry.
		updateForceLoad(false);
	}

	/** Keep the network registry in sync with this corpse. */
	public void updateRegistry() {
		if (f_58857_ != null && !f_58857_.f_46443_ && f_58857_.m_7654_() != null) {
			// Reports the clamped finger count and the flag for this position; the registry
			// derives the network entries from these.
			BarrierRegistry.get(f_58857_.m_7654_()).update(f_58857_, f_58858_, getFingerCount(), active);
		}
	}

	// ---- GeckoLib 4 ----

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Single controller that never plays an animation.
		controllers.add(new AnimationController<>(this, state -> PlayState.STOP));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return geoCache;
	}

	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		// Delegates to getUpdatePacket so both entry points produce the same packet.
		return getUpdatePacket();
	}
}
