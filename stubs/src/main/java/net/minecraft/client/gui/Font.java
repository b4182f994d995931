// Stand-in for Minecraft 1.20.1's Font: only the members the mod and the stand-in host call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6; // one glyph plus its spacing
    // Text drawn in the world (drawInBatch), recorded in order.
    public final List<String> drawn = new ArrayList<>();

    public int m_92895_(String text) { // width: 6 px a glyph, formatting codes take none
        if (text == null) return 0;
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) i++;
            else n++;
        }
        return n * CHAR_WIDTH;
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, // drawInBatch
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawn.add(text);
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
