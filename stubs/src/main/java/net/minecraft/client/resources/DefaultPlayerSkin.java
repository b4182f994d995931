// Stand-in for Minecraft 1.20.1's DefaultPlayerSkin: only the members the mod and the stand-in host call.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/alex.png");

    public static ResourceLocation m_118627_(UUID id) { // getDefaultSkin: odd hash is the slim skin
        return (id.hashCode() & 1) == 1 ? ALEX : STEVE;
    }
}
