// Stand-in for Minecraft 1.20.1's Screen: only the members the mod and the stand-in host call.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public List<AbstractWidget> m_6702_() { return Collections.unmodifiableList(children); } // children

    public final void m_6575_(Minecraft minecraft, int width, int height) { // init
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() { // init
    }

    protected void m_232761_() { // rebuildWidgets
        children.clear();
        focused = null;
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) { // addRenderableWidget
        children.add(widget);
        return widget;
    }

    protected void m_264313_(AbstractWidget widget) { m_7522_(widget); } // setInitialFocus

    public void m_7522_(AbstractWidget widget) { // setFocused
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (AbstractWidget w : new ArrayList<>(children)) w.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) { // renderBackground
        // This stub always fills the screen with one flat colour, whereas Minecraft draws a
        // vertical gradient behind screens shown over a level.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked: the widget under the point
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                // A press may rebuild the widgets; focus only a widget still on the screen.
                if (children.contains(w)) m_7522_(w);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_5953_(mouseX, mouseY) && w.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed
        // Escape always closes the screen here, even where Minecraft's shouldCloseOnEsc would
        // refuse, and Tab and arrow-key focus navigation are absent.
        if (keyCode == 256) { // escape
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) { // charTyped
        return focused != null && focused.m_5534_(c, modifiers);
    }

    public void m_86600_() { // tick
    }

    public void m_7379_() { // onClose
        Minecraft.m_91087_().m_91152_(null);
    }

    public void m_7861_() { // removed
    }
}
