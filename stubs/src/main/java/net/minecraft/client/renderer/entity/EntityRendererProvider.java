// Stand-in for Minecraft 1.20.1's EntityRendererProvider: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    // What a renderer is built with: the client's model set and item renderer.
    class Context {
        public ModelPart m_174023_(ModelLayerLocation layer) { // bakeLayer
            return Minecraft.m_91087_().m_167973_().m_171103_(layer);
        }

        public ItemRenderer m_174025_() { return Minecraft.m_91087_().m_91291_(); } // getItemRenderer
    }
}
