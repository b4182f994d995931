/*
 * Carries one barrier-management request from client to server: a block position, an action type
 * and a name used by the whitelist actions. encode and decode must write and read the fields in
 * the same order, with the name capped at 64 both ways. On the server, handle queues the work,
 * checks the sender's distance, the block entity at the position and the menu the sender has open,
 * and only then dispatches on the type. toggle refuses activation when the registry reports a
 * collision.
 */
package net.privomex.cursedsecrets.net;

import java.util.function.Supplier;

import net.privomex.cursedsecrets.barrier.BarrierLinking;
import net.privomex.cursedsecrets.barrier.BarrierRegistry;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.privomex.cursedsecrets.menu.BarrierMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SBarrierAction {

    public enum Type {TOGGLE, WHITELIST_ADD, WHITELIST_REMOVE, CONNECT, DISCONNECT}

    private final BlockPos pos;
    private final Type type;
    private final String name;

    public C2SBarrierAction(BlockPos pos, Type type, String name) {
        this.pos = pos;
        this.type = type;
        // A null name becomes an empty string so that encode always has a string to write.
        this.name = name == null ? "" : name;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130068_(type);
        buf.m_130072_(name, 64);
    }

    public static C2SBarrierAction decode(FriendlyByteBuf buf) {
        return new C2SBarrierAction(buf.m_130135_(), buf.m_130066_(Type.class), buf.m_130136_(64));
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Each guard below returns silently, so a rejected request changes nothing and sends no
        // message. setPacketHandled runs at once, not after the queued work.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // range check: the sender must be standing near the block they claim to manage
            if (sender.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) return;
            if (!(sender.m_9236_().m_7702_(pos) instanceof BarrierCorpseBlockEntity be)) return;
            // the sender must hold this corpse's Barrier menu open, the access a right-click on it grants
            if (!(sender.f_36096_ instanceof BarrierMenu menu) || !menu.getPos().equals(pos)) return;

            switch (type) {
                case TOGGLE -> toggle(sender, be);
                case WHITELIST_ADD -> be.addToWhitelist(name);
                case WHITELIST_REMOVE -> be.removeFromWhitelist(name);
                case CONNECT -> BarrierLinking.arm(sender, pos);
                case DISCONNECT -> {
                    // disconnect reports whether the barrier was linked, and the corpse is synced
                    // only in that case. The player gets one of the two messages either way.
                    if (BarrierRegistry.get(sender.f_8924_).disconnect(sender.m_9236_(), pos)) {
                        be.sync();
                        sender.m_5661_(Component.m_237113_("§7Barrier split off onto its own network."), true);
                    } else {
                        sender.m_5661_(Component.m_237113_("§7This barrier isn't connected to anything."), true);
                    }
                }
            }
        });
        context.setPacketHandled(true);
    }

    private static void toggle(ServerPlayer sender, BarrierCorpseBlockEntity be) {
        // Turning a barrier off is never blocked. Turning it on passes the group from groupOf and
        // the finger count to findCollision. Any non-null entry leaves the barrier off and sends
        // the red message.
        if (be.isActive()) {
            be.setActive(false);
            return;
        }
        // refuse to activate when it would overlap an active barrier outside its own group
        BarrierRegistry registry = BarrierRegistry.get(sender.f_8924_);
        long group = registry.groupOf(sender.m_9236_(), be.m_58899_());
        BarrierRegistry.Entry hit = registry.findCollision(sender.m_9236_(), be.m_58899_(), be.getFingerCount(), group);
        if (hit != null) {
            sender.m_5661_(Component.m_237113_(
                    "§cThis barrier would overlap another active barrier. Turn that one off, shrink this one, "
                    + "or connect them (both off) to extend instead."), true);
            return;
        }
        be.setActive(true);
    }
}
