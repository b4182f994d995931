// Stand-in for Minecraft 1.20.1's ClientLevel: only the members the mod and the stand-in host call.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The integrated client's view of the server level the local player is in: blocks and block entities are
// read from it (one JVM, nothing to mirror); client-only sounds are kept here.
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), true, server.m_141937_(), server.m_141928_(), true); // dimension, minY, height
        this.server = server;
    }

    public ServerLevel serverLevel() { return server; } // host hook

    @Override
    public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); } // getBlockState

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); } // getBlockEntity

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, // playLocalSound
                        float volume, float pitch, boolean distanceDelay) {
        playedSounds.add(sound);
    }
}
