// Stand-in for Minecraft 1.20.1's ModelPart: only the members the mod and the stand-in host call.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

// A pivot with its rotation and children; no cubes, nothing drawn.
public final class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_ = true; // visible
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void m_104227_(float x, float y, float z) { // setPos
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    public void m_104315_(ModelPart other) { // copyFrom
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }
}
