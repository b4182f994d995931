// Stand-in for Forge 47's LogicalSide: only the members the mod and the stand-in host call.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
