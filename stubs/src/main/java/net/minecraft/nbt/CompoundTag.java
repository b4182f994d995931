// Stand-in for Minecraft 1.20.1's CompoundTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Insertion order here fixes the order in which write and toString emit keys; the game's
     * compound keeps a HashMap, which has no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    /**
     * This stub stores a null value, while the game's put throws IllegalArgumentException for one.
     */
    @Nullable
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); } // put

    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); } // putBoolean

    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); } // putByte

    public void m_128376_(String key, short v) { tags.put(key, new ShortTag(v)); } // putShort

    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); } // putInt

    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); } // putLong

    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); } // putFloat

    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); } // putDouble

    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); } // putString

    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); } // putIntArray

    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.m_129226_(v)); } // putUUID

    @Nullable
    public Tag m_128423_(String key) { return tags.get(key); } // get

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    // contains with a type id; 99 means any number.
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || type == 99 && t instanceof NumericTag;
    }

    private Number num(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public boolean m_128471_(String key) { return num(key).byteValue() != 0; } // getBoolean

    public byte m_128445_(String key) { return num(key).byteValue(); } // getByte

    public short m_128448_(String key) { return num(key).shortValue(); } // getShort

    public int m_128451_(String key) { return num(key).intValue(); } // getInt

    public long m_128454_(String key) { return num(key).longValue(); } // getLong

    public float m_128457_(String key) { return num(key).floatValue(); } // getFloat

    public double m_128459_(String key) { return num(key).doubleValue(); } // getDouble

    public String m_128461_(String key) { // getString
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    public int[] m_128465_(String key) { // getIntArray
        return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0];
    }

    public CompoundTag m_128469_(String key) { // getCompound
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) { // getList
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    public boolean m_128403_(String key) { // hasUUID
        return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); } // getUUID

    public void m_128473_(String key) { tags.remove(key); } // remove

    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty

    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys

    @Override
    public byte m_7060_() { return 10; } // getId

    @Override
    public CompoundTag m_6426_() { // copy
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException { // write
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    @Override
    public String m_7916_() { return toString(); } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Keys appear unquoted and in insertion order, whereas the game's text form sorts the keys and
     * quotes those that need it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
