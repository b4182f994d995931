/*
 * Holds the fixed identifiers for the prison code: the void generator's ID and the prison level
 * key, both in the cursedsecrets namespace.
 */
package net.privomex.cursedsecrets.prison.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Identifiers for the prison dimension and its void chunk generator.
 */
public final class PrisonDimensions {
    private PrisonDimensions() {}

    /**
     * Resolves to cursedsecrets:void.
     */
    public static final ResourceLocation VOID_GEN_ID =
            new ResourceLocation("cursedsecrets", "void");

    /**
     * Combines the registry Registries.f_256858_ with the location cursedsecrets:prison into a
     * single Level key.
     */
    public static final ResourceKey<Level> PRISON_LEVEL = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("cursedsecrets", "prison"));
}
