/*
 * Gives Mod Menu a factory that builds a HealthIndicatorScreen through its constructor, which
 * receives the parent screen.
 */
package com.callara.healthindicator.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu entrypoint: opens the config screen.
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return HealthIndicatorScreen::new;
    }
}
