// Stand-in for Forge 47's NetworkHooks: only the members the mod and the stand-in host call.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int lastWindowId;

    /** What a player other than the local one is sent when a menu opens for them (kept on their connection). */
    public record OpenContainer(MenuType<?> type, int windowId, Component title, FriendlyByteBuf extraData) {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos)); // writeBlockPos
    }

    /**
     * The server builds the menu from the provider; the client builds its own from the menu type's
     * factory and the extra data, and opens the screen registered for that type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return; // level().isClientSide
        int windowId = lastWindowId = lastWindowId % 100 + 1;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player); // createMenu, getInventory
        if (menu == null) return;
        player.f_36096_ = menu; // containerMenu
        Component title = provider.m_5446_(); // getDisplayName
        Minecraft mc = Minecraft.m_91087_(); // getInstance
        LocalPlayer local = mc == null ? null : mc.f_91074_; // player
        if (local != null && local.m_20148_().equals(player.m_20148_())) { // getUUID
            openOnClient(local, menu.m_6772_(), windowId, title, extraData); // getType
        } else if (player.f_8906_ != null) { // connection
            player.f_8906_.sent.add(new OpenContainer(menu.m_6772_(), windowId, title, extraData));
        }
    }

    private static <M extends AbstractContainerMenu> void openOnClient(LocalPlayer local, MenuType<M> type, int windowId,
            Component title, FriendlyByteBuf extraData) {
        M menu = type.create(windowId, local.m_150109_(), extraData);
        local.f_36096_ = menu; // containerMenu
        MenuScreens.open(type, menu, title);
    }
}
