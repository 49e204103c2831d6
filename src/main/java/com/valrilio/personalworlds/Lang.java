/*
 * Resolves translation keys with a fallback: when the lookup returns the key unchanged, the key
 * counts as untranslated and the caller's fallback text is used instead, and the formatting
 * overload builds on that.
 */
package com.valrilio.personalworlds;

import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;

public final class Lang {
    private Lang() {
    }

    public static String tr(String key, String fallback) {
        String translated = I18n.func_74838_a(key);
        return key.equals(translated) ? fallback : translated;
    }

    public static String tr(String key, String fallback, Object... args) {
        return String.format(tr(key, fallback), args);
    }

    public static String color(TextFormatting color, String text) {
        return color + text;
    }
}
