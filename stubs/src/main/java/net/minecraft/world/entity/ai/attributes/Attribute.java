// Stand-in for Minecraft 1.20.1's Attribute: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; } // getDefaultValue

    public double m_6740_(double value) { return value; } // sanitizeValue
}
