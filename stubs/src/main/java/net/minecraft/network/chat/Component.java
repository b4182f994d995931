// Stand-in for Minecraft 1.20.1's Component: only the members the mod and the stand-in host call.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); } // literal

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); } // translatable

    Style m_7383_(); // getStyle

    List<Component> m_7360_(); // getSiblings

    String contentsText(); // this component's own text (literal, or the resolved translation), without siblings

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    class Serializer {
        public static String m_130703_(Component c) { return toJsonTree(c).toString(); } // toJson

        private static JsonObject toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.translationKey() != null) o.addProperty("translate", m.translationKey());
            else o.addProperty("text", c.contentsText());
            if (c.m_7383_().color() != null) o.addProperty("color", c.m_7383_().color().m_126666_());
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : c.m_7360_()) extra.add(toJsonTree(s));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
