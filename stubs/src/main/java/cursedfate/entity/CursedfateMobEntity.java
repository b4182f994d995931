// Stand-in for the Cursed Fate mod's mob classes: one plain monster class for every cursedfate mob this mod names.
package cursedfate.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class CursedfateMobEntity extends Monster {
    public CursedfateMobEntity(EntityType<? extends CursedfateMobEntity> type, Level level) {
        super(type, level);
    }
}
