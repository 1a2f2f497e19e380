/*
 * Checks start-up and the server-to-client path: a started mod draws hearts once a server tick has
 * synced health, the JSON config file is written on first load and read back with fallbacks, a
 * health drop arrives in the health cache with a damage number, and only entities within 128
 * blocks are sent.
 */
package com.callara.healthindicator;

import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;
import com.callara.healthindicator.render.HealthRenderDispatcher;

import example.HostExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StartAndSyncTest extends HostFixture {
    private final Path configFile = FabricLoader.getInstance().getConfigDir().resolve("healthindicator.json");

    @Test
    void startedModSyncsAndDrawsAnIndicator() {
        HostExample.spawn(new Player("Alex"), 3, 0, 4).setHealth(13f);
        HostExample.serverTick();
        // Hearts are the default mode: 13 HP is 6.5 hearts, rounded to 7, each drawn as its own
        // text.
        assertEquals(List.of("❤", "❤", "❤", "❤", "❤", "❤", "❤"), texts(HostExample.renderFrame()));
    }

    @Test
    void firstLoadWritesTheFileAndLoadAppliesTheStoredModeOrFallsBackToHearts() throws Exception {
        // Files.delete throws if the file is absent, so this test needs the file the start-up
        // wrote.
        Files.delete(configFile);
        ModConfig.load();
        assertTrue(Files.exists(configFile));

        Files.writeString(configFile, "{\"displayMode\": \"BAR\", \"showOnMobs\": true}");
        ModConfig.load();
        ModConfig.get().applyToDispatcher();
        assertEquals(HealthRenderDispatcher.Mode.BAR, HealthRenderDispatcher.getMode());
        assertTrue(ModConfig.get().showOnMobs);
        assertTrue(ModConfig.get().hideWhenSneaking, "keys missing from the file keep their defaults");

        // A lowercase mode name is not matched, and the mode falls back to hearts.
        Files.writeString(configFile, "{\"displayMode\": \"bar\"}");
        ModConfig.load();
        ModConfig.get().applyToDispatcher();
        assertEquals(HealthRenderDispatcher.Mode.HEARTS, HealthRenderDispatcher.getMode());

        // Cut-off JSON makes load keep the defaults, where showOnMobs is false.
        Files.writeString(configFile, "{\"displayMode\": \"BAR\", \"showOnMobs\": tr");
        ModConfig.load();
        assertFalse(ModConfig.get().showOnMobs, "a malformed file falls back to the defaults");
    }

    @Test
    void healthDropOnTheServerArrivesInTheCacheWithADamageNumber() {
        Zombie zombie = HostExample.spawn(new Zombie(), 5, 0, 5);
        HostExample.serverTick();
        // The first update has no earlier value to compare with.
        assertTrue(HealthCache.getDamageNumbers(zombie.getUUID()).isEmpty(), "the first update spawns no number");

        zombie.setHealth(12f);
        // The number counts health and absorption together: 20 + 0 before, 12 + 1 after, so a drop
        // of 7.
        zombie.setAbsorptionAmount(1f);
        HostExample.serverTick();
        assertEquals(new HealthCache.HealthSnapshot(12f, 20f, 1f), HealthCache.get(zombie.getUUID()));
        List<HealthCache.DamageNumber> numbers = HealthCache.getDamageNumbers(zombie.getUUID());
        assertEquals(1, numbers.size());
        assertEquals(7f, numbers.getFirst().amount());
        assertFalse(numbers.getFirst().isHeal());
    }

    @Test
    void onlyEntitiesWithin128BlocksOfThePlayerAreSent() {
        // The player is at the origin, so 128 blocks is still inside the limit and 129 is outside.
        Zombie near = HostExample.spawn(new Zombie(), 0, 0, 128);
        Zombie far = HostExample.spawn(new Zombie(), 0, 0, 129);
        HostExample.serverTick();
        assertNotNull(HealthCache.get(near.getUUID()));
        assertNull(HealthCache.get(far.getUUID()));
    }
}
