// Stand-in for Minecraft 1.20.1's Tag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_(); // getId (the NBT type id)

    Tag m_6426_(); // copy

    void m_6434_(DataOutput out) throws IOException; // write (payload only, standard NBT layout)

    String m_7916_(); // getAsString
}
