// Stand-in for Minecraft 1.20.1's BlockPathTypes: only the members the mod and the stand-in host call.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED, OPEN, WALKABLE, WATER, LAVA, DANGER_FIRE, DAMAGE_FIRE, DOOR_OPEN, DOOR_WOOD_CLOSED
}
