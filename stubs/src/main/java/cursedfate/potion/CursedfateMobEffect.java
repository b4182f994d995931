// Stand-in for the Cursed Fate mod's mob effect classes: one plain effect class for every cursedfate effect.
package cursedfate.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CursedfateMobEffect extends MobEffect {
    public CursedfateMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
