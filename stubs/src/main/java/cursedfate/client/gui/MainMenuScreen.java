// Stand-in for the Cursed Fate mod's MainMenuScreen: only the members the mod and the stand-in host call.
package cursedfate.client.gui;

import net.minecraft.client.gui.GuiGraphics;

// target of DreadMenuIconMixin
public class MainMenuScreen {
    protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) { // renderBg
        // nothing draws in the stand-in
    }
}
