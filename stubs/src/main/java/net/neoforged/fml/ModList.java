// Stand-in for FML's mod list: the loaded mods, and the other mod ids that the launcher declares.
package net.neoforged.fml;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    final Map<String, ModContainer> containers = new HashMap<>();
    final Set<String> loadedIds = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loadedIds.contains(modId);
    }

    public Collection<ModContainer> getMods() {
        return containers.values();
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }
}
