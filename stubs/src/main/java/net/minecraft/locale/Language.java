// Stand-in for the game's Language: en_us translations read from every assets/*/lang/en_us.json
// on the classpath (here: the mod's own file).
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    private static Map<String, String> translations;

    private Language() {
    }

    public static synchronized String get(String key) {
        if (translations == null) {
            translations = new HashMap<>();
            try {
                Enumeration<URL> mods = Language.class.getClassLoader().getResources("META-INF/mods.toml");
                while (mods.hasMoreElements()) {
                    String toml = new String(mods.nextElement().openStream().readAllBytes(), StandardCharsets.UTF_8);
                    java.util.regex.Matcher id = java.util.regex.Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                    while (id.find()) {
                        // Only mods named in a mods.toml are read, and only their en_us file, so
                        // the game's own keys come back as the key itself, where the game would
                        // translate them.
                        URL lang = Language.class.getClassLoader().getResource("assets/" + id.group(1) + "/lang/en_us.json");
                        if (lang != null) {
                            JsonObject json = JsonParser.parseReader(new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                            json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return translations.getOrDefault(key, key);
    }
}
