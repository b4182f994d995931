// Stand-in for Minecraft 1.20.1's ServerPlayer: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this); // gameMode
    @Nullable
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private boolean spectator;
    /** System and action-bar messages this player was shown, in order. */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel

    @Override
    public MinecraftServer m_20194_() { return f_8924_; } // getServer

    @Nullable
    public BlockPos m_8961_() { return respawnPosition; } // getRespawnPosition

    public ResourceKey<Level> m_8963_() { return respawnDimension; } // getRespawnDimension

    @Override
    protected int m_8088_() { return f_8924_.m_129944_(m_36316_()); } // getPermissionLevel

    @Override
    public boolean m_5833_() { return spectator; } // isSpectator

    public void setSpectator(boolean spectator) { this.spectator = spectator; } // stand-in for the spectator game mode

    @Override
    public void m_213846_(Component message) { messages.add(message); } // sendSystemMessage

    @Override
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); } // displayClientMessage

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) { // teleportTo
        if (level != m_9236_()) {
            ((Level) m_9236_()).removeEntity(this);
            setLevel(level);
            level.m_143261_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    @Override
    public void m_6667_(DamageSource source) { // die: as in Minecraft, a player's death does not call the killer's killedEntity
        if (f_20890_) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        for (int i = 0; i < m_150109_().m_6643_(); i++) {
            ItemStack stack = m_150109_().m_8016_(i);
            if (!stack.m_41619_()) m_36176_(stack, true);
        }
    }

    /** The host's respawn: the same player object comes back alive at its respawn point. */
    public void respawn(ServerLevel level, BlockPos at) {
        f_20890_ = false;
        f_20919_ = 0;
        f_19802_ = 0; // a respawned player is a fresh one, with no hurt cooldown
        m_21153_(m_21233_());
        m_21219_();
        m_8999_(level, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0.0F, 0.0F);
    }
}
