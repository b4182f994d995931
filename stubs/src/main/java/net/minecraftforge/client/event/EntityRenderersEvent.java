// Stand-in for Forge 47's EntityRenderersEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        // Providers by type, kept for the render dispatchers, the host and tests.
        public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_PROVIDERS = new HashMap<>();
        public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_PROVIDERS =
                new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            // Keeps the provider in this class's own map, unlike Forge, which passes it on to
            // vanilla EntityRenderers.register, so the game's renderer registry never sees it
            // here.
            ENTITY_PROVIDERS.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            BLOCK_ENTITY_PROVIDERS.put(type, provider);
        }
    }
}
