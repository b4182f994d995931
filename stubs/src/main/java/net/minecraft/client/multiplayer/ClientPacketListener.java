// Stand-in for Minecraft 1.20.1's ClientPacketListener: only the members the mod and the stand-in host call.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.server.ServerLifecycleHooks;

// The local client's connection. Its tab list follows the integrated server's online players.
public class ClientPacketListener implements ClientGamePacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new HashMap<>();

    public PlayerInfo m_104949_(UUID id) { // getPlayerInfo
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            ServerPlayer p = server.m_6846_().m_11259_(id); // getPlayerList, getPlayer
            if (p == null) playerInfo.remove(id);
            else if (!playerInfo.containsKey(id) || !playerInfo.get(id).m_105312_().equals(p.m_36316_())) {
                putPlayerInfo(p.m_36316_()); // getGameProfile: re-announced under its current profile
            }
        }
        return playerInfo.get(id);
    }

    // Host hook: a vanilla packet the server sent the local player, handled as the client would
    // (block-entity data goes to the block entity the client level shows at that position).
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            BlockEntity be = level == null ? null : level.m_7702_(data.m_131705_()); // getBlockEntity; getPos
            if (be != null) be.onDataPacket(null, data);
        }
    }

    // Host hook: the chunk data the client gets on joining a level; each block entity's update tag goes to
    // the block entity the client level shows there.
    public void handleLevelChunks(ClientLevel level) {
        for (BlockEntity be : new java.util.ArrayList<>(level.serverLevel().blockEntities().values())) {
            net.minecraft.nbt.CompoundTag tag = be.m_5995_(); // getUpdateTag
            if (!tag.m_128456_()) level.m_7702_(be.m_58899_()).handleUpdateTag(tag); // isEmpty; getBlockEntity, getBlockPos
        }
    }

    private void putPlayerInfo(GameProfile profile) {
        playerInfo.put(profile.getId(), new PlayerInfo(profile));
    }
}
