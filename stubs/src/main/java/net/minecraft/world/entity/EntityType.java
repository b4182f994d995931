// Stand-in for Minecraft 1.20.1's EntityType: only the members the mod and the stand-in host call.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * BLOCK_DISPLAY and PLAYER are built without being registered, while Minecraft registers every
     * vanilla type; only ITEM goes through register here.
     */
    public static final EntityType<Display.BlockDisplay> f_268573_ = // BLOCK_DISPLAY
            Builder.m_20704_(Display.BlockDisplay::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20712_("block_display");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = register("item", // ITEM
            Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F));
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = // PLAYER
            Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) { // as its id in the registry
        return Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("minecraft", id), builder.m_20712_(id));
    }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); } // create

    public float m_20678_() { return width; } // getWidth

    public float m_20679_() { return height; } // getHeight

    public boolean m_20672_() { return fireImmune; } // fireImmune

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level); // create
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); } // of

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((t, l) -> null, category); } // createNothing

        public Builder<T> m_20699_(float width, float height) { // sized
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The range is dropped here; Minecraft keeps it as the type's client tracking range.
         */
        public Builder<T> m_20702_(int range) { return this; } // clientTrackingRange

        public Builder<T> m_20719_() { // fireImmune
            this.fireImmune = true;
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, fireImmune); } // build
    }
}
