/*
 * Registers a server-side listener on the NeoForge event bus. Whenever an item entity joins a
 * server level and gathering is enabled, it hands a merge of nearby identical drops to the
 * server's executor. Calling the config getter in the constructor loads the config, which writes
 * the default file if none exists yet.
 */
package com.garnovel.lootology;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@Mod(GarnovelLootologyMod.MOD_ID)
public final class GarnovelLootologyMod {

    public static final String MOD_ID = "garnovel_lootology";

    public GarnovelLootologyMod(IEventBus modBus, ModContainer container) {
        LootologyConfig.get(); // Materialize garnovel_lootology.json on first launch
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()
            || !(event.getEntity() instanceof ItemEntity item)
            || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!LootologyConfig.get().gatherIdenticalItems) {
            return;
        }

        // The entity may already be removed by the time this task runs, for example after being
        // picked up or merged into another drop, so removal is checked again before gathering.
        level.getServer().execute(() -> {
            if (!item.isRemoved()) {
                GroundItemGatherer.gatherAround(level, item);
            }
        });
    }
}
