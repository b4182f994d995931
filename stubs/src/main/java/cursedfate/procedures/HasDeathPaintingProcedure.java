// Stand-in for the Cursed Fate mod's HasDeathPaintingProcedure: only the members the mod and the stand-in host call.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;

// target of PendantBindButtonMixin: whether the bind button shows
public class HasDeathPaintingProcedure {
    public static boolean execute(Entity entity) {
        return false; // the stand-in has no Death Painting
    }
}
