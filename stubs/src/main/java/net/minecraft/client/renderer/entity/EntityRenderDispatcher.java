// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public Quaternionf m_253208_() { // cameraOrientation
        return Minecraft.m_91087_().f_91063_.m_109153_().rotation(); // getMainCamera
    }

    // Host hook: the renderer built from the provider registered for the type (one per type, as the game keeps).
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> rendererFor(EntityType<T> type) {
        return (EntityRenderer<T>) renderers.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> p = EntityRenderersEvent.RegisterRenderers.ENTITY_PROVIDERS.get(t);
            if (p == null) throw new IllegalStateException("No entity renderer registered for " + t);
            return p.m_174009_(new EntityRendererProvider.Context());
        });
    }

    // Host hook: one frame of an entity, as the level renderer asks for it.
    public <T extends Entity> void render(EntityType<T> type, T entity, float partialTick, PoseStack pose,
                                          MultiBufferSource buffers, int packedLight) {
        EntityRenderer<T> r = rendererFor(type);
        pose.m_85836_();
        r.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, packedLight); // getYRot
        pose.m_85849_();
    }
}
