// Stand-in for Minecraft 1.20.1: the server's translation table.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new ConcurrentHashMap<>();

    public static Language m_128107_() {
        return INSTANCE;
    }

    /** The translation of key, or the key itself when the table has none. */
    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }

    public void put(String key, String value) {
        table.put(key, value);
    }
}
