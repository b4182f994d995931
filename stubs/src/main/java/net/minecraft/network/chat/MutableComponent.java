// Stand-in for Minecraft 1.20.1's MutableComponent: only the members the mod and the stand-in host call.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    // en_us translations per namespace, read from assets/<ns>/lang/en_us.json on the class path
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    @Nullable private final String text;
    @Nullable private final String key;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key) {
        this.text = text;
        this.key = key;
    }

    @Nullable
    String translationKey() { return key; }

    public MutableComponent m_130940_(ChatFormatting format) { // withStyle
        // Each call replaces the whole style with one holding just this format, where Minecraft
        // merges the format into the existing style.
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { // append
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); } // append

    @Override
    public Style m_7383_() { return style; } // getStyle

    @Override
    public List<Component> m_7360_() { return siblings; } // getSiblings

    @Override
    public String contentsText() { return text != null ? text : translate(key); }

    // The key's second segment names the namespace ("item.cursedsecrets.x"); unknown keys stay as they are.
    private static String translate(String key) {
        String[] parts = key.split("\\.");
        String ns = parts.length > 1 ? parts[1] : "minecraft";
        Map<String, String> lang;
        synchronized (LANG) {
            lang = LANG.computeIfAbsent(ns, MutableComponent::loadLang);
        }
        return lang.getOrDefault(key, key);
    }

    private static Map<String, String> loadLang(String ns) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
            if (in == null) return map;
            JsonElement root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception e) {
            // an unreadable language file leaves keys untranslated
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
            && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, style, siblings); }

    /**
     * Gives the plain text, where Minecraft prints a debug form of the contents, style and
     * siblings.
     */
    @Override
    public String toString() { return getString(); }
}
