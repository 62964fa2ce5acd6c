// Stand-in for Minecraft's Component (host): chat text made of literal or translatable parts with a style; a
// translatable part reads through Language (the lang files on the class path). No click or hover events.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public interface Component {
    /** The plain text: this part's text and its siblings' (a translatable part shows its language text, or its key). */
    String getString();

    /** A deep, mutable copy. */
    MutableComponent m_6881_();

    /** A literal text component. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    /** A translatable component: it reads as the language's text for its key, or the key itself. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** Writes components as JSON text. */
    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        /** Reads JSON text written by m_130703_ (or a bare JSON string) back into a component. */
        public static MutableComponent fromJson(String json) {
            return fromJsonTree(JsonParser.parseString(json));
        }

        private static MutableComponent fromJsonTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent c = json.has("translate")
                    ? m_237115_(json.get("translate").getAsString())
                    : m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            for (ChatFormatting f : ChatFormatting.values()) {
                String name = f.isColor() ? "color" : f.getName();
                if (json.has(name) && (f.isColor() ? json.get(name).getAsString().equals(f.getName())
                        : json.get(name).getAsBoolean())) {
                    c.m_130940_(f);
                }
            }
            if (json.has("extra")) {
                for (JsonElement sibling : json.getAsJsonArray("extra")) {
                    c.m_7220_(fromJsonTree(sibling));
                }
            }
            return c;
        }

        private static JsonObject toJsonTree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            if (c.translationKey() != null) {
                json.addProperty("translate", c.translationKey());
            } else {
                json.addProperty("text", c.text());
            }
            for (ChatFormatting f : c.formats()) {
                if (f.isColor()) {
                    json.addProperty("color", f.getName());
                } else {
                    json.addProperty(f.getName(), true);
                }
            }
            if (!c.siblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.siblings()) {
                    extra.add(toJsonTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }
    }
}
