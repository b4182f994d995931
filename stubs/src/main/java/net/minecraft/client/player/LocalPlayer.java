// Stand-in for Minecraft 1.20.1's LocalPlayer: only the members the mod and the stand-in host call.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

// The client's copy of the local player; the host keeps it in step with its server player.
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile); // ZERO
    }

    // Host hook: what the server tells the client about its player (position, look, inventory).
    public void syncFrom(Player server) {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_()); // moveTo
        f_20883_ = server.f_20883_; // yBodyRot
        f_19797_ = server.f_19797_; // tickCount
        Inventory from = server.m_150109_(), to = m_150109_(); // getInventory
        for (int i = 0; i < to.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_()); // setItem, getItem, copy
        to.f_35977_ = from.f_35977_; // selected
    }
}
