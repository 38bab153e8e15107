package com.garnovel.lootology.duck;

/**
 * Duck-типизация для миксиновых состояний {@link net.minecraft.world.entity.item.ItemEntity} —
 * позволяет серверному обработчику выставить bypass-флаг, при котором подбор не отменяется
 * даже при отключённом автоподборе.
 */
public interface ForcePickupHolder {
    void garnovel_lootology$setForcePickup(boolean value);

    boolean garnovel_lootology$isForcePickup();
}
