// Stand-in for the game's Component: literal or translatable text with appended parts.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface Component {
    String getString();

    Style m_7383_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** Stand-in for the game's JSON form of a component, which is how item names are stored. */
    final class Serializer {
        private Serializer() {
        }

        public static String toJson(Component component) {
            return toTree((MutableComponent) component).toString();
        }

        public static MutableComponent fromJson(String json) {
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonElement toTree(MutableComponent component) {
            JsonObject json = new JsonObject();
            if (component.key == null) {
                json.addProperty("text", component.text);
            } else {
                json.addProperty("translate", component.key);
                JsonArray with = new JsonArray();
                for (Object arg : component.args) {
                    if (arg instanceof MutableComponent part) {
                        with.add(toTree(part));
                    } else {
                        with.add(String.valueOf(arg));
                    }
                }
                json.add("with", with);
            }
            if (component.m_7383_().color() != null) {
                // Colour is written as a plain number, while the game writes a name or a #RRGGBB
                // string; reading such a game string back fails at getAsInt with
                // NumberFormatException.
                json.addProperty("color", component.m_7383_().color());
            }
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                component.siblings.forEach(sibling -> extra.add(toTree((MutableComponent) sibling)));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent component;
            if (json.has("translate")) {
                // A "translate" object without "with" fails here with a NullPointerException,
                // where the game reads it as a key with no arguments.
                JsonArray with = json.getAsJsonArray("with");
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = fromTree(with.get(i));
                }
                component = m_237110_(json.get("translate").getAsString(), args);
            } else {
                component = m_237113_(json.get("text").getAsString());
            }
            if (json.has("color")) {
                component.m_130938_(style -> style.m_178520_(json.get("color").getAsInt()));
            }
            if (json.has("extra")) {
                json.getAsJsonArray("extra").forEach(part -> component.m_7220_(fromTree(part)));
            }
            return component;
        }
    }
}
