/*
 * Adds a per-entity force flag to item entities and gates their player-touch pickup: on the
 * server, a touch is cancelled when the config disables automatic pickup, unless the flag is set.
 * The networking handler sets the flag just before calling playerTouch directly and clears it
 * right after, so only those explicitly requested pickups get past the gate.
 */
package com.garnovel.lootology.mixin;

import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.duck.ForcePickupHolder;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityPickupMixin implements ForcePickupHolder {

    @Unique
    private boolean garnovel_lootology$force;

    @Override
    public void garnovel_lootology$setForcePickup(boolean value) {
        this.garnovel_lootology$force = value;
    }

    @Override
    public boolean garnovel_lootology$isForcePickup() {
        return this.garnovel_lootology$force;
    }

    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void garnovel_lootology$gateAutoPickup(Player player, CallbackInfo ci) {
        // Checked first, so a forced pickup goes through regardless of side or config.
        if (this.garnovel_lootology$force) return;
        ItemEntity self = (ItemEntity) (Object) this;
        // Only the server copy of the entity is gated; client-side touches are left to vanilla.
        if (self.level().isClientSide()) return;
        LootologyConfig cfg = LootologyConfig.get();
        if (cfg.disableAutoPickup) {
            ci.cancel();
        }
    }
}
