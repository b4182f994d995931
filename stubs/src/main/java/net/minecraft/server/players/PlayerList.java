// Stand-in for Minecraft 1.20.1's PlayerList: only the members the mod and the stand-in host call.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers

    @Nullable
    public ServerPlayer m_11259_(UUID id) { // getPlayer
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public void m_11268_(Packet<?> packet) { for (ServerPlayer p : players) p.f_8906_.m_9829_(packet); } // broadcastAll

    /**
     * The overlay flag is ignored here and every player gets a system message, unlike Minecraft,
     * which shows the message on the action bar when overlay is true.
     */
    public void m_240416_(Component message, boolean overlay) { // broadcastSystemMessage
        for (ServerPlayer p : players) p.m_213846_(message);
        server.m_213846_(message);
    }

    private File playerFile(UUID id) { return server.m_129843_(LevelResource.f_78176_).resolve(id + ".dat").toFile(); }

    /** The host's login: reads the player's file if there is one, puts them in their level and posts PlayerLoggedInEvent. */
    public ServerPlayer login(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        File file = playerFile(profile.getId());
        ServerLevel level = server.m_129783_();
        if (file.exists()) {
            try {
                CompoundTag tag = NbtIo.m_128937_(file);
                player.m_20258_(tag);
                ServerLevel saved = server.levelByName(tag.m_128461_("Dimension"));
                if (saved != null) level = saved;
            } catch (IOException e) {
                throw new RuntimeException("Could not read " + file, e);
            }
        } else {
            player.m_7678_(0.5, 64, 0.5, 0.0F, 0.0F);
        }
        player.setLevel(level);
        server.m_129927_().m_10991_(profile);
        players.add(player);
        level.m_8624_(player);
        if (Minecraft.m_91087_().f_91074_ == null) Minecraft.m_91087_().join(player); // integrated: the first player is the client's
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The host's logout: posts PlayerLoggedOutEvent, writes playerdata/<uuid>.dat and takes the player out, removed. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER); // remove
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_20148_().equals(player.m_20148_())) Minecraft.m_91087_().leave();
    }

    public void save(ServerPlayer player) {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        File file = playerFile(player.m_20148_());
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        }
    }

    /** The host's respawn after death: back at the respawn point (or the world spawn), then PlayerRespawnEvent. */
    public ServerPlayer m_11236_(ServerPlayer player, boolean keepAll) { // respawn
        // keepAll is ignored and the same player object is revived, unlike Minecraft, which builds
        // a new ServerPlayer and copies the old one's data into it according to keepAll.
        ServerLevel level = server.m_129880_(player.m_8963_());
        BlockPos at = player.m_8961_();
        if (level == null || at == null) {
            // With no respawn point this stub uses a fixed 0, 64, 0 in the overworld, not the
            // overworld's spawn position as Minecraft does.
            level = server.m_129783_();
            at = new BlockPos(0, 64, 0);
        }
        player.respawn(level, at);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
