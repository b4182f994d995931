// Stand-in for Minecraft 1.20.1's GuiGraphics: only the members the mod and the stand-in host call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Nothing is drawn; the calls are recorded so a test can see what a screen put up.
public class GuiGraphics {
    public final List<String> strings = new ArrayList<>();
    public final List<ResourceLocation> blits = new ArrayList<>();
    public int fills;

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, // blit
                          int texWidth, int texHeight) {
        blits.add(texture);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
        fills++;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        strings.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }
}
