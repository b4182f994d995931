// Stand-in for Minecraft 1.20.1's AbstractWidget: only the members the mod and the stand-in host call.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() { return x; } // getX

    public int m_252907_() { return y; } // getY

    public Component m_6035_() { return message; } // getMessage

    public boolean m_93696_() { return focused; } // isFocused

    public void m_93692_(boolean focused) { this.focused = focused; } // setFocused

    public boolean m_5953_(double mouseX, double mouseY) { // isMouseOver
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // Minecraft plays the click sound before calling onClick; this stub only calls onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) { // onClick
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; } // mouseScrolled

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; } // keyPressed

    public boolean m_5534_(char c, int modifiers) { return false; } // charTyped

    /**
     * This stub's render is empty, so no widget is ever drawn, whereas Minecraft draws every
     * visible widget.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
    }
}
