// Stand-in for Minecraft 1.20.1's AttributeInstance: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void m_22100_(double value) { baseValue = value; } // setBaseValue

    @Nullable
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); } // getModifier

    /**
     * A modifier whose id is already present replaces the old one here; Minecraft's class throws
     * IllegalArgumentException instead.
     */
    public void m_22118_(AttributeModifier m) { modifiers.put(m.m_22209_(), m); } // addPermanentModifier

    public void m_22120_(UUID id) { modifiers.remove(id); } // removeModifier

    public double m_22135_() { // getValue
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }
}
