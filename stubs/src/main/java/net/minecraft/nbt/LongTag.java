// Stand-in for Minecraft 1.20.1's LongTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) { this.data = data; }

    @Override
    Number value() { return data; }

    @Override
    public byte m_7060_() { return 4; } // getId

    @Override
    public Tag m_6426_() { return this; } // copy (immutable)

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeLong(data); } // write

    @Override
    public String toString() { return data + "L"; }
}
