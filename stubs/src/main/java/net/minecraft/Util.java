// Stand-in for Minecraft 1.20.1's Util: only the members the mod and the stand-in host call.
package net.minecraft;

import java.util.UUID;

public final class Util {
    public static final UUID f_137441_ = new UUID(0L, 0L); // NIL_UUID

    private Util() {}
}
