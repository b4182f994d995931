// Stand-in for Minecraft 1.20.1's PlayerInfo: only the members the mod and the stand-in host call.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

// A tab-list entry. Profiles carry no skin textures here, so the skin is the profile's default one.
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_105312_() { return profile; } // getProfile

    public ResourceLocation m_105337_() { return DefaultPlayerSkin.m_118627_(profile.getId()); } // getSkinLocation
}
