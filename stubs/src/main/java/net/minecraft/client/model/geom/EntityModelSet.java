// Stand-in for Minecraft 1.20.1's EntityModelSet: only the members the mod and the stand-in host call.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

// Bakes a layer into a fresh part tree; only the player layer is defined (parts and their pivots).
public class EntityModelSet {
    private static final String[] PLAYER_PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg",
            "left_leg", "ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"};

    public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
        if (!layer.equals(ModelLayers.f_171162_)) throw new IllegalArgumentException("No model for layer " + layer);
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : PLAYER_PARTS) parts.put(name, new ModelPart(new HashMap<>()));
        parts.get("right_arm").m_104227_(-5.0F, 2.0F, 0.0F);
        parts.get("right_sleeve").m_104227_(-5.0F, 2.0F, 0.0F);
        parts.get("left_arm").m_104227_(5.0F, 2.0F, 0.0F);
        parts.get("left_sleeve").m_104227_(5.0F, 2.0F, 0.0F);
        parts.get("right_leg").m_104227_(-1.9F, 12.0F, 0.0F);
        parts.get("right_pants").m_104227_(-1.9F, 12.0F, 0.0F);
        parts.get("left_leg").m_104227_(1.9F, 12.0F, 0.0F);
        parts.get("left_pants").m_104227_(1.9F, 12.0F, 0.0F);
        return new ModelPart(parts);
    }
}
