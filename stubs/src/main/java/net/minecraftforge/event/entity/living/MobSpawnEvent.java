// Stand-in for Forge 47's MobSpawnEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;
    /**
     * Forge's event also keeps the spawn's y coordinate and offers getY; this stub stores and
     * returns only x and z.
     */
    private final double x, z;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double z) {
        super(mob);
        this.level = level;
        this.x = x;
        this.z = z;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    /** Posted before a mob's spawn is finalized; setSpawnCancelled(true) keeps it from spawning. */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, double x, double z, MobSpawnType spawnType) {
            super(mob, level, x, z);
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public void setSpawnCancelled(boolean cancel) {
            this.spawnCancelled = cancel;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }
    }
}
