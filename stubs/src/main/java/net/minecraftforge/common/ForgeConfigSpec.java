// Stand-in for Forge's ForgeConfigSpec: config values with defaults and ranges. A value can be
// read once the host has loaded the spec from its file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * The host's part: reads the file's `key = value` lines (`#` starts a comment). A missing file
     * or key keeps the default, and so does a value Forge would correct; the file is never written.
     */
    public void load(Path file) {
        Map<String, String> lines = new HashMap<>();
        if (Files.exists(file)) {
            try {
                for (String line : Files.readAllLines(file)) {
                    String content = line.split("#", 2)[0];
                    int equals = content.indexOf('=');
                    if (equals > 0) {
                        lines.put(content.substring(0, equals).trim(), content.substring(equals + 1).trim());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.values.forEach(value -> value.load(lines.get(value.path)));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** The comment written above the next value in the file; the stand-in writes no file. */
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, defaultValue, min, max);
            this.values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(this.values));
        }
    }

    public abstract static class ConfigValue<T> {
        private final String path;
        protected final T defaultValue;
        protected T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (this.value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + this.path);
            }
            return this.value;
        }

        /** Takes the file's text for this value, or the default where it is missing or invalid. */
        abstract void load(String text);
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        void load(String text) {
            this.value = this.defaultValue;
            try {
                int parsed = Integer.parseInt(text);
                if (parsed >= this.min && parsed <= this.max) {
                    this.value = parsed;
                }
            } catch (NumberFormatException e) {
                // Missing (null) or not a whole number: keep the default.
            }
        }
    }
}
