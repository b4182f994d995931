// Stand-in for Forge 47's EntityLeaveLevelEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Posted when an entity leaves a level: removed, or no longer tracked as its chunk unloads (before the chunk is saved). */
public class EntityLeaveLevelEvent extends EntityEvent {
    private final Level level;

    public EntityLeaveLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
