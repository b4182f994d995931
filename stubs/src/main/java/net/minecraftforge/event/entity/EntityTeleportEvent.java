// Stand-in for Forge 47's EntityTeleportEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted before an entity teleports; cancelling it keeps the entity where it is. */
@Cancelable
public class EntityTeleportEvent extends EntityEvent {
    private final double targetX, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetZ() {
        return targetZ;
    }

    /** The /tp command about to move an entity. */
    @Cancelable
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double targetX, double targetZ) {
            super(entity, targetX, targetZ);
        }
    }

    /** A thrown ender pearl landing and about to move its thrower. */
    @Cancelable
    public static class EnderPearl extends EntityTeleportEvent {
        private final ServerPlayer player;

        public EnderPearl(ServerPlayer player, double targetX, double targetZ) {
            super(player, targetX, targetZ);
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }
}
