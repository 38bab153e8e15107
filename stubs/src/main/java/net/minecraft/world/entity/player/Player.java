// Stand-in for Minecraft's player: an entity with an inventory that may be a spectator.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private boolean spectator;

    protected Player(Level level) {
        super(level, 0.6f, 1.8f, 1.62f);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
