// Stand-in for the Cursed Fate mod's AbilityReturnDescrisionProcedure: only the members the mod and the stand-in host call.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;

// target of DreadAbilityNameMixin: a line of the bound ability's description
public class AbilityReturnDescrisionProcedure {
    public static String execute(Entity entity, double line) {
        return ""; // the stand-in has no ability descriptions of its own
    }
}
