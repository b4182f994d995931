// Stand-in for the Cursed Fate mod's CurseAccsesoriesAbilitiesProcedure: only the members the mod and the stand-in host call.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

// target of PendantAbilityMixin: casts the accessory ability
public class CurseAccsesoriesAbilitiesProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        // the stand-in has no accessory abilities of its own
    }
}
