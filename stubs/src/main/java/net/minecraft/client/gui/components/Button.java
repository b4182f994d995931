// Stand-in for Minecraft 1.20.1's Button: only the members the mod and the stand-in host call.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); } // builder

    public void m_5691_() { onPress.m_93750_(this); } // onPress

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); } // onClick

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed: Enter, Space or keypad Enter press it
        if (!f_93623_ || !f_93624_ || !m_93696_()) return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            // Minecraft plays the click sound before pressing; this stub presses silently.
            m_5691_();
            return true;
        }
        return false;
    }

    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button); // onPress
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) { // bounds
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); } // build
    }
}
