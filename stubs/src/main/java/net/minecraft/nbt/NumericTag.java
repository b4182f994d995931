// Stand-in for Minecraft 1.20.1's NumericTag: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    abstract Number value(); // the stored number, read by the typed getters

    @Override
    public String m_7916_() { return value().toString(); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).value().equals(value());
    }

    @Override
    public int hashCode() { return value().hashCode(); }

    @Override
    public String toString() { return m_7916_(); }
}
