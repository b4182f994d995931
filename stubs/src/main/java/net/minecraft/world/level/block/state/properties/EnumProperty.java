// Stand-in for Minecraft 1.20.1's EnumProperty: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    public EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    @Override
    public Collection<T> m_6908_() { return values; } // getPossibleValues

    @Override
    public String m_6940_(T value) { return value.name().toLowerCase(Locale.ROOT); } // getName

    @Override
    public Optional<T> m_6215_(String value) { // getValue
        for (T v : values) if (m_6940_(v).equals(value)) return Optional.of(v);
        return Optional.empty();
    }
}
