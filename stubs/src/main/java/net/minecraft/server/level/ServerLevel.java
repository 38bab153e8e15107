// Stand-in for Minecraft's server level: ticks its entities and lets players touch the items they overlap.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void tick() {
        List<Entity> entities = List.copyOf(getAllEntities());
        entities.forEach(Entity::tick);
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isSpectator()) {
                // Minecraft grows the player's box by only 0.5 vertically, not 1.0 as here.
                getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1.0), item -> true)
                    .forEach(item -> item.playerTouch(player));
            }
        }
        getAllEntities().removeIf(Entity::isRemoved);
    }
}
