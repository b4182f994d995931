/*
 * Draws the Barrier Corpse block entity with GeckoLib, using a default block model built from a
 * single resource location.
 */
package net.privomex.cursedsecrets.client;

import net.privomex.cursedsecrets.CursedSecrets;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * The Barrier Corpse's GeckoLib renderer: geo/block/barrier_corpse.geo.json,
 * animations/block/barrier_corpse.animation.json and textures/block/barrier_corpse.png.
 */
public class BarrierCorpseRenderer extends GeoBlockRenderer<BarrierCorpseBlockEntity> {

    /**
     * This signature fits the renderer provider, so the client registers it as a constructor
     * reference for the Barrier Corpse block entity type.
     */
    public BarrierCorpseRenderer(BlockEntityRendererProvider.Context context) {
        // The three asset paths all come from this one location, so renaming it changes all three.
        super(new DefaultedBlockGeoModel<>(new ResourceLocation(CursedSecrets.MODID, "barrier_corpse")));
    }
}
