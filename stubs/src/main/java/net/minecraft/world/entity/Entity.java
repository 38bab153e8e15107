// Stand-in for Minecraft's entity: id, level, position, rotation, size and removal.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int lastId;

    private int id = ++lastId;
    private final Level level;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;

    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Level level() {
        return level;
    }

    /**
     * Empty, unlike Minecraft, where the base tick updates fire, air and fluid state.
     */
    public void tick() {
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Entities do not move by themselves in the stand-in, so there is no motion to set. */
    public void setDeltaMovement(double x, double y, double z) {
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + eyeHeight, z);
    }

    /**
     * Built fresh from the position on each call, while Minecraft keeps a stored box that it
     * updates as the entity moves.
     */
    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double distanceToSqr(Entity other) {
        return new Vec3(x, y, z).distanceToSqr(other.x, other.y, other.z);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }
}
