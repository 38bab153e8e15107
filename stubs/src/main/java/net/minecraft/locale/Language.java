// Stand-in for Minecraft's language: en_us translations from each loaded namespace's lang file.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public static void load(Collection<String> namespaces) {
        load("minecraft");
        for (String namespace : namespaces) {
            load(namespace);
        }
    }

    private static void load(String namespace) {
        // Only en_us is read, from the system class path, with no chosen language layered over it
        // as the game does.
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
            if (in != null) {
                Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
                INSTANCE.table.putAll(entries);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
