// Stand-in for Minecraft 1.20.1's FloatTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    public static FloatTag m_128566_(float v) { return new FloatTag(v); } // valueOf

    @Override
    Number value() { return data; }

    @Override
    public byte m_7060_() { return 5; } // getId

    @Override
    public Tag m_6426_() { return this; } // copy (immutable)

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); } // write

    @Override
    public String toString() { return data + "f"; }
}
