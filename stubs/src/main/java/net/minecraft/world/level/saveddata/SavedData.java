// Stand-in for Minecraft 1.20.1's SavedData: only the members the mod and the stand-in host call.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag); // save

    public void m_77762_() { m_77760_(true); } // setDirty

    public void m_77760_(boolean dirty) { this.dirty = dirty; } // setDirty

    public void m_77757_(File file) { // save
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            throw new RuntimeException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
