// Stand-in for Minecraft 1.20.1's StringTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = Objects.requireNonNull(data, "Null string not allowed"); }

    public static StringTag m_129297_(String data) { return new StringTag(data); } // valueOf

    @Override
    public byte m_7060_() { return 8; } // getId

    @Override
    public Tag m_6426_() { return this; } // copy (immutable)

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); } // write

    @Override
    public String m_7916_() { return data; } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    @Override
    public String toString() { return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
