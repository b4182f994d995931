// Stand-in for Minecraft 1.20.1's SynchedEntityData: only the members the mod and the stand-in host call.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Item<?>> items = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) { // defineId
        // Ids come from one global counter; Minecraft numbers them per entity class, following on
        // from the superclass.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        items.put(key.m_135015_(), new Item<>(key, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        return ((Item<T>) items.get(key.m_135015_())).value;
    }

    @SuppressWarnings("unchecked")
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        Item<T> item = (Item<T>) items.get(key.m_135015_());
        if (!Objects.equals(item.value, value)) {
            item.value = key.m_135016_().m_7020_(value);
            item.dirty = true;
            entity.m_7350_(key);
        }
    }

    /**
     * Returns every value, defaults included, never null; Minecraft's gives only non-default ones,
     * or null.
     */
    public List<DataValue<?>> m_252804_() { // getNonDefaultValues
        List<DataValue<?>> out = new ArrayList<>();
        for (Item<?> item : items.values()) out.add(item.value());
        return out;
    }

    private static final class Item<T> {
        final EntityDataAccessor<T> key;
        T value;
        boolean dirty;

        Item(EntityDataAccessor<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        DataValue<T> value() { return new DataValue<>(key.m_135015_(), key.m_135016_(), value); }
    }

    public record DataValue<T>(int f_252469_, EntityDataSerializer<T> f_252511_, T f_252525_) { // id, serializer, value
    }
}
