package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Forge's Configuration: reads and writes Forge's text format. Missing entries are
 * created with their defaults and comments; hasChanged() tells that the file needs a save.
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new TreeMap<>();
    boolean changed;

    public Configuration(File file) {
        // This stub's constructor reads nothing, so call load() first, unlike Forge's
        // Configuration, whose constructor already loads the file.
        this.file = file;
    }

    public void load() {
        categories.clear();
        changed = false;
        if (!file.exists()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        Map<String, Property> category = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.endsWith("{")) {
                category = categories.computeIfAbsent(line.substring(0, line.length() - 1).trim(), k -> new LinkedHashMap<>());
            } else if (line.equals("}")) {
                // A closing brace ends reading for any category, so nesting is not supported:
                // entries after an inner block are dropped. Forge nests child categories and names
                // them parent.child.
                category = null;
            } else if (category != null && line.length() > 2 && line.charAt(1) == ':') {
                char type = line.charAt(0);
                if (line.endsWith("<")) {
                    List<String> values = new ArrayList<>();
                    while (++i < lines.size() && !lines.get(i).trim().equals(">")) values.add(lines.get(i).trim());
                    String name = line.substring(2, line.length() - 1).trim();
                    category.put(name, new Property(this, type, null, values.toArray(new String[0])));
                } else if (line.indexOf('=') > 2) {
                    int eq = line.indexOf('=');
                    category.put(line.substring(2, eq), new Property(this, type, line.substring(eq + 1), null));
                }
            }
        }
    }

    public void save() {
        StringBuilder out = new StringBuilder("# Configuration file\n\n");
        for (Map.Entry<String, Map<String, Property>> category : categories.entrySet()) {
            out.append(category.getKey()).append(" {\n");
            for (Map.Entry<String, Property> entry : category.getValue().entrySet()) {
                Property property = entry.getValue();
                if (property.comment != null) {
                    for (String commentLine : property.comment.split("\n")) out.append("    # ").append(commentLine).append('\n');
                }
                out.append("    ").append(property.type).append(':').append(entry.getKey());
                if (property.values != null) {
                    out.append(" <\n");
                    for (String value : property.values) out.append("        ").append(value).append('\n');
                    out.append("     >\n\n");
                } else {
                    out.append('=').append(property.value).append("\n\n");
                }
            }
            out.append("}\n\n\n");
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
        changed = false;
    }

    public boolean hasChanged() {
        return changed;
    }

    public boolean hasKey(String category, String key) {
        return categories.containsKey(category) && categories.get(category).containsKey(key);
    }

    private Property get(String category, String key, char type, String value, String[] values, String comment) {
        Map<String, Property> entries = categories.computeIfAbsent(category, k -> new LinkedHashMap<>());
        Property property = entries.get(key);
        if (property == null) {
            property = new Property(this, type, value, values);
            entries.put(key, property);
            changed = true;
        }
        if (comment != null) property.comment = comment;
        return property;
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, 'I', Integer.toString(defaultValue), null, null);
    }

    /** The value clamped into [min, max]; the default when the text is no number. */
    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        Property property = get(category, name, 'I', Integer.toString(defaultValue), null,
                comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]");
        int value;
        try {
            value = Integer.parseInt(property.value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            value = defaultValue;
        }
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        Property property = get(category, name, 'B', Boolean.toString(defaultValue), null, comment + " [default: " + defaultValue + "]");
        String value = property.value == null ? "" : property.value.trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false") ? Boolean.parseBoolean(value) : defaultValue;
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        Property property = get(category, name, 'S', defaultValue, null, comment + " [default: " + defaultValue + "]");
        return property.value == null ? defaultValue : property.value;
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        Property property = get(category, name, 'S', null, defaultValues.clone(), comment + " [default: " + Arrays.toString(defaultValues) + "]");
        return property.values == null ? defaultValues : property.values;
    }
}
