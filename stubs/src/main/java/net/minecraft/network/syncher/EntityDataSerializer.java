// Stand-in for Minecraft 1.20.1's EntityDataSerializer: only the members the mod and the stand-in host call.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T m_7020_(T value) { return value; } // copy
}
