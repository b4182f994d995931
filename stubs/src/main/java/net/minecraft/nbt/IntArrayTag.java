// Stand-in for Minecraft 1.20.1's IntArrayTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Unlike Minecraft's, a CollectionTag of IntTag, this stub is only a Tag: no size, get or add.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] m_128648_() { return data; } // getAsIntArray

    @Override
    public byte m_7060_() { return 11; } // getId

    @Override
    public Tag m_6426_() { return new IntArrayTag(data.clone()); } // copy

    @Override
    public void m_6434_(DataOutput out) throws IOException { // write
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override
    public String m_7916_() { return toString(); } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]);
        return sb.append(']').toString();
    }
}
