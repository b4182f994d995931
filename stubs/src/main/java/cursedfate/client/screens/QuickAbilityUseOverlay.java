// Stand-in for the Cursed Fate mod's QuickAbilityUseOverlay: only the members the mod and the stand-in host call.
package cursedfate.client.screens;

import net.minecraft.client.gui.GuiGraphics;

// target of DreadIconStripMixin
public class QuickAbilityUseOverlay {
    public static void eventHandler(GuiGraphics guiGraphics) {
        // nothing draws in the stand-in
    }
}
