// Stand-in for Minecraft 1.20.1's SoundSource: only the members the mod and the stand-in host call.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
