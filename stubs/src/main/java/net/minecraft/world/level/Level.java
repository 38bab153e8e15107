// Stand-in for Minecraft's level: its entities, searched by box and predicate.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /**
     * Always true, with the entity added before the event is posted, while in NeoForge a cancelled
     * join event keeps it out and gives false.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    /** Entities still in the level; removed ones leave it at the next purge. */
    public List<Entity> getAllEntities() {
        return entities;
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id && !e.isRemoved()).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
