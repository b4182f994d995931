// Stand-in for Minecraft 1.20.1's ChatFormatting: only the members the mod and the stand-in host call.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GRAY('7'),
    DARK_GRAY('8'),
    GREEN('a'),
    AQUA('b'),
    LIGHT_PURPLE('d');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    public String m_126666_() { return name().toLowerCase(java.util.Locale.ROOT); } // getName

    @Override
    public String toString() { return "\u00a7" + code; }
}
