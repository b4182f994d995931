// Stand-in for Minecraft 1.20.1's Property: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String m_61708_() { return name; } // getName

    public Class<T> m_61709_() { return clazz; } // getValueClass

    public abstract Collection<T> m_6908_(); // getPossibleValues

    public abstract String m_6940_(T value); // getName (of a value)

    public abstract Optional<T> m_6215_(String value); // getValue (parse)

    @Override
    public String toString() { return name; }
}
