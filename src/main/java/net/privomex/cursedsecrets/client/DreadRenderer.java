/*
 * Renders the Dread through GeckoLib with the procedural DreadGeoModel, setting the inherited
 * shadow size field to 0.8.
 */
package net.privomex.cursedsecrets.client;

import net.privomex.cursedsecrets.boss.DreadEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DreadRenderer extends GeoEntityRenderer<DreadEntity> {

    public DreadRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new DreadGeoModel());
        this.f_114477_ = 0.8F;
    }
}
