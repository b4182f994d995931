// Stand-in for Minecraft 1.20.1's EquipmentSlot: only the members the mod and the stand-in host call.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
