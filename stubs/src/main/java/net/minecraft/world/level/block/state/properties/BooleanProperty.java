// Stand-in for Minecraft 1.20.1's BooleanProperty: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    public BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    @Override
    public Collection<Boolean> m_6908_() { return VALUES; } // getPossibleValues

    @Override
    public String m_6940_(Boolean value) { return value.toString(); } // getName

    @Override
    public Optional<Boolean> m_6215_(String value) { // getValue
        return "true".equals(value) || "false".equals(value) ? Optional.of(Boolean.valueOf(value)) : Optional.empty();
    }
}
