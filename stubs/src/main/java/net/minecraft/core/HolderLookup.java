// Stand-in for Minecraft 1.20.1's HolderLookup: only the members the mod and the stand-in host call.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {
    }
}
