package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host's I18n: translations from assets/<domain>/lang/en_us.lang on the class path. */
public class I18n {
    private static final Map<String, String> translations = new HashMap<>();

    /** Reads a domain's en_us.lang, as the host does for every loaded mod's assets. */
    public static void load(String domain) {
        InputStream stream = I18n.class.getClassLoader().getResourceAsStream("assets/" + domain + "/lang/en_us.lang");
        if (stream == null) return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int eq = line.indexOf('=');
                // Values are kept as written; the host also rewrites numeric format codes to %s.
                if (eq > 0 && !line.startsWith("#")) translations.put(line.substring(0, eq), line.substring(eq + 1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the translations of " + domain, e);
        }
    }

    public static String func_74838_a(String key) {
        return translations.getOrDefault(key, key);
    }
}
