// Stand-in for Minecraft 1.20.1's EditBox: only the members the mod and the stand-in host call.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) { // setMaxLength
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
    }

    /**
     * The hint is only stored, because nothing is drawn here; Minecraft shows it in an empty box.
     */
    public void m_257771_(Component hint) { this.hint = hint; } // setHint

    public String m_94155_() { return value; } // getValue

    public void m_94144_(String text) { // setValue
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    private boolean canConsumeInput() { return f_93624_ && m_93696_(); }

    @Override
    public void m_5716_(double mouseX, double mouseY) { // onClick: cursor to the clicked glyph
        int offset = (int) mouseX - x - 4;
        int i = 0;
        while (i < value.length() && font.m_92895_(value.substring(0, i + 1)) <= offset) i++;
        cursor = i;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed
        if (!canConsumeInput()) return false;
        // This stub handles only these six keys, unlike Minecraft, which also handles selection,
        // clipboard shortcuts and Ctrl word jumps.
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
                return true;
            }
            case 261 -> { // delete
                if (cursor < value.length()) value = value.substring(0, cursor) + value.substring(cursor + 1);
                return true;
            }
            case 262 -> { cursor = Math.min(value.length(), cursor + 1); return true; } // right
            case 263 -> { cursor = Math.max(0, cursor - 1); return true; } // left
            case 268 -> { cursor = 0; return true; } // home
            case 269 -> { cursor = value.length(); return true; } // end
            default -> { return false; }
        }
    }

    @Override
    public boolean m_5534_(char c, int modifiers) { // charTyped
        if (!canConsumeInput()) return false;
        // Chat-allowed characters only: no control characters, no section sign.
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() >= maxLength) return true;
        value = value.substring(0, cursor) + c + value.substring(cursor);
        cursor++;
        return true;
    }
}
