// Stand-in for Minecraft 1.20.1's Style: only the members the mod and the stand-in host call.
package net.minecraft.network.chat;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null); // EMPTY

    @Nullable
    private final ChatFormatting color;

    private Style(@Nullable ChatFormatting color) { this.color = color; }

    @Nullable
    public ChatFormatting color() { return color; } // the colour a ChatFormatting set, if any

    public Style m_131140_(ChatFormatting format) { return new Style(format); } // applyFormat

    @Override
    public boolean equals(Object o) { return o instanceof Style s && s.color == color; }

    @Override
    public int hashCode() { return Objects.hashCode(color); }
}
