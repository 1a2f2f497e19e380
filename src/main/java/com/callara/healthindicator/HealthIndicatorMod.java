/*
 * Server side of the mod. It registers the health-sync payload and, at the end of every server
 * tick, sends each online player one packet per living entity in their level within 128 blocks.
 * The packet carries that entity's UUID, current and max health and absorption. The player's own
 * entity is included.
 */
package com.callara.healthindicator;

import com.callara.healthindicator.network.HealthSyncPacket;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint: registers the health-sync payload and sends each player the health of the living
 * entities near them on every server tick.
 */
public class HealthIndicatorMod implements ModInitializer {
    public static final String MOD_ID = "healthindicator";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** The farthest Max Distance the config screen offers, in blocks. */
    private static final double SYNC_RANGE = 128.0;

    @Override
    public void onInitialize() {
        HealthSyncPacket.registerServer();
        ServerTickEvents.END_SERVER_TICK.register(HealthIndicatorMod::syncHealth);
        LOGGER.info("Health Indicator+ initialized");
    }

    /**
     * Runs once per server tick. For each player it walks every entity of that player's level, so
     * the packets sent per tick grow with players times nearby living entities.
     */
    private static void syncHealth(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (Entity entity : player.level().getAllEntities()) {
                // Compares squared distances, 128 × 128 = 16384, so no square root is needed.
                if (entity instanceof LivingEntity living && living.distanceToSqr(player) <= SYNC_RANGE * SYNC_RANGE) {
                    ServerPlayNetworking.send(player, new HealthSyncPacket(living.getUUID(),
                            living.getHealth(), living.getMaxHealth(), living.getAbsorptionAmount()));
                }
            }
        }
    }
}
