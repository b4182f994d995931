// Stand-in for Minecraft 1.20.1's EntityTypeTest: only the members the mod and the stand-in host call.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

/** Tells which entities a lookup takes, and casts them. */
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) { // forClass
        return entity -> type.isInstance(entity) ? type.cast(entity) : null;
    }

    @Nullable
    T m_141992_(B entity); // tryCast
}
