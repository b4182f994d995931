package net.privomex.cursedsecrets.item;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.privomex.cursedsecrets.seance.SeanceManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Séance Totem. Holding a player's head in your other hand and using the
 * totem starts a séance (handled by {@link SeanceManager}) for the head's owner
 * on a vessel — the crosshair player if you're aiming at one, otherwise yourself.
 * The head is consumed on success and the totem takes one point of damage.
 * Sneak-use releases a séance early.
 */
public class SeanceTotemItem extends Item {
    /**
     * 100 ticks, which is 5 seconds at the standard 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 100;

    public SeanceTotemItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack totem = player.m_21120_(hand);
        // Only a ServerPlayer gets past here. Every exit hands back the same totem stack.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19096_(totem);
        }
        // This release branch needs no head, so it is checked before the head is looked for.
        if (sp.m_6144_()) {
            SeanceManager.release(sp);
            return InteractionResultHolder.m_19096_(totem);
        }
        // The head must be held in the other hand.
        ItemStack head = player.m_21120_(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!head.m_150930_(Items.f_42680_)) {
            sp.m_5661_(Component.m_237113_("§7The séance needs a remnant of the dead: hold their head in your other hand."), true);
            return InteractionResultHolder.m_19096_(totem);
        }
        // The séance is started with the owner's UUID, so a profile without one is refused like a
        // missing profile.
        GameProfile owner = ownerOf(sp, head);
        if (owner == null || owner.getId() == null) {
            sp.m_5661_(Component.m_237113_("§7This head carries no one's information."), true);
            return InteractionResultHolder.m_19096_(totem);
        }
        // The vessel must be within 6 blocks along the aim. With no player hit, the user becomes
        // the vessel.
        ServerPlayer vessel = crosshairPlayer(sp, 6.0);
        if (SeanceManager.begin(sp, vessel != null ? vessel : sp, owner.getId(),
                owner.getName() == null ? "Unknown" : owner.getName())) {
            // The head, one point of durability and the cooldown are charged only when begin
            // reports success. A failed begin costs nothing.
            head.m_41774_(1);
            totem.m_41622_(1, sp, p -> p.m_21190_(hand));
            sp.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        }
        return InteractionResultHolder.m_19096_(totem);
    }

    /** The player the user is aiming at — a vessel for the séance — else {@code null}. */
    private static ServerPlayer crosshairPlayer(ServerPlayer user, double range) {
        Vec3 eye = user.m_146892_();
        Vec3 look = user.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // This is the user's box stretched along the full look vector and grown by 1 block, so it
        // encloses every player the ray can reach.
        AABB sweep = user.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer other : user.m_284548_().m_6443_(ServerPlayer.class, sweep,
                p -> p != user && !p.m_5833_())) {
            // Each candidate's box is inflated by 0.3 so near-misses still count. The nearest hit
            // wins, and on a tie the earlier candidate is kept.
            Optional<Vec3> hit = other.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hit.isPresent()) {
                // Squared distance is enough for comparing candidates.
                double d = eye.m_82557_(hit.get());
                if (d < bestDist) { bestDist = d; best = other; }
            }
        }
        return best;
    }

    /**
     * The profile carried by the head item: the compound {@code SkullOwner} tag if
     * present; for a bare name, the cached profile, falling back to the
     * deterministic offline-mode UUID for that name.
     */
    private static GameProfile ownerOf(ServerPlayer user, ItemStack head) {
        CompoundTag tag = head.m_41783_();
        if (tag == null) return null;
        // NBT type ids: 10 is a compound tag and 8 is a string tag.
        if (tag.m_128425_("SkullOwner", 10)) {
            return NbtUtils.m_129228_(tag.m_128469_("SkullOwner"));
        }
        if (tag.m_128425_("SkullOwner", 8)) {
            String name = tag.m_128461_("SkullOwner");
            GameProfileCache cache = user.f_8924_.m_129927_();
            if (cache != null) {
                Optional<GameProfile> cached = cache.m_10996_(name);
                if (cached.isPresent()) return cached.get();
            }
            // The name is hashed into a name-based UUID. The same name always maps to the same
            // UUID, so an uncached head still names a stable identity.
            UUID offline = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            return new GameProfile(offline, name);
        }
        // A SkullOwner of any other type, or none at all, yields null, which the caller reports as
        // a head with no information.
        return null;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§5Use with a dead player's head in your other hand"));
        tooltip.add(Component.m_237113_("§5to summon their information onto a vessel."));
        tooltip.add(Component.m_237113_("§7Aim at a player to shape them; empty air shapes yourself."));
        tooltip.add(Component.m_237113_("§8Breaks when the vessel's cursed energy runs out, or on death."));
        tooltip.add(Component.m_237113_("§8Sneak-use to release. §4Beware bodies that need no cursed energy."));
        tooltip.add(Component.m_237113_("§8Endures seven summonings, then crumbles."));
    }

    @Override public boolean m_5812_(ItemStack stack) { return true; }
}
