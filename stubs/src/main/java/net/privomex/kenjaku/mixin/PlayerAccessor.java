// Stand-in for the Kenjaku mod's PlayerAccessor: only the members the mod and the stand-in host call.
package net.privomex.kenjaku.mixin;

import com.mojang.authlib.GameProfile;

// Kenjaku's mixin makes every Player implement this; the stand-in Player does so directly
public interface PlayerAccessor {
    void kenjaku$setGameProfile(GameProfile profile);
}
