// Stand-in for Forge 47's EventPriority: only the members the mod and the stand-in host call.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
