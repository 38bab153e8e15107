/*
 * Gives Mod Menu this mod's configuration screen through a factory that builds a new
 * LootologyConfigScreen from the constructor reference.
 */
package com.garnovel.lootology.client.modmenu;

import com.garnovel.lootology.client.screen.LootologyConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class LootologyModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return LootologyConfigScreen::new;
    }
}
