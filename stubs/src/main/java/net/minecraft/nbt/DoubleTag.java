// Stand-in for Minecraft 1.20.1's DoubleTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) { this.data = data; }

    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); } // valueOf

    @Override
    Number value() { return data; }

    @Override
    public byte m_7060_() { return 6; } // getId

    @Override
    public Tag m_6426_() { return this; } // copy (immutable)

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); } // write

    @Override
    public String toString() { return data + "d"; }
}
