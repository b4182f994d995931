// Stand-in for Minecraft 1.20.1's ListTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type; // element type id, 0 while empty

    public ListTag() {}

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag t) {
        // The game throws when set brings a different tag type, even into a one-element list; this
        // stub resets the type first, so the only element may change type.
        if (list.size() == 1 && i == 0) type = 0; // replacing the only element may change the type
        checkType(t);
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        checkType(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    // All elements share one type, as in NBT.
    private void checkType(Tag t) {
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Trying to add an end tag to a list");
        if (type == 0) type = t.m_7060_();
        else if (type != t.m_7060_())
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    public byte m_7264_() { return type; } // getElementType

    public CompoundTag m_128728_(int i) { // getCompound
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public double m_128772_(int i) { // getDouble
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d ? d.value().doubleValue() : 0.0;
    }

    public float m_128775_(int i) { // getFloat
        return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag f ? f.value().floatValue() : 0.0F;
    }

    public String m_128778_(int i) { // getString
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }

    @Override
    public byte m_7060_() { return 9; } // getId

    @Override
    public ListTag m_6426_() { // copy
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        copy.type = type;
        return copy;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException { // write
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override
    public String m_7916_() { return toString(); } // getAsString

    @Override
    public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    /**
     * Elements are joined with a comma and a space, while the game's text form uses a bare comma.
     */
    @Override
    public String toString() { return list.toString(); }
}
