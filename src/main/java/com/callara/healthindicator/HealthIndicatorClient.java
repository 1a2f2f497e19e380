/*
 * Starts the client side of the mod. The config is loaded first and pushed into the renderer. Then
 * come the health-sync receiver and the target-lock key, default X. Each client tick ages
 * HealthCache, handles queued lock presses and updates SessionStats. The world renderer is called
 * after the entities, and a HUD element is added last. The attack callback and the tick share
 * three static fields. The callback records the struck entity and its health, and the tick turns
 * later drops in that health into damage and kills.
 */
package com.callara.healthindicator;

import com.mojang.blaze3d.platform.InputConstants;
import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;
import com.callara.healthindicator.data.SessionStats;
import com.callara.healthindicator.network.HealthSyncPacket;
import com.callara.healthindicator.render.HealthRenderDispatcher;

import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client entrypoint: loads the config, receives the health sync and hooks world rendering, the
 * target-lock key, session stats and the combat HUD.
 */
public class HealthIndicatorClient implements ClientModInitializer {

    /**
     * Set once in onInitializeClient; the tick listener polls it, so the tick listener must not
     * run before registration.
     */
    private static KeyMapping targetLockKey;
    // The entity the local player attacked last and its health when last seen, for SessionStats
    private static LivingEntity lastAttacked;
    /**
     * Health of lastAttacked at the attack or at the last tick, whichever came later; the baseline
     * for the next drop.
     */
    private static float lastAttackedHp;
    /**
     * Whether the local player was dead at the previous tick, so a death is counted on its first
     * tick only.
     */
    private static boolean wasDead;

    @Override
    public void onInitializeClient() {
        ModConfig.load();
        ModConfig.get().applyToDispatcher();
        HealthSyncPacket.registerClient();
        targetLockKey = KeyBindingHelper.registerKeyBinding(new KeyMapping(
                "key.healthindicator.target_lock", InputConstants.KEY_X, "key.categories.healthindicator"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HealthCache.tick();
            while (targetLockKey.consumeClick()) toggleTargetLock(client);
            countSessionStats(client);
        });
        WorldRenderEvents.AFTER_ENTITIES.register(context ->
                HealthRenderDispatcher.render(context.matrices(), context.commandQueue()));
        // PASS lets the attack go ahead and lets later listeners run; this hook only observes.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            // Only the local client player's attacks are tracked, compared by identity; attacks on
            // non-living entities are ignored.
            if (player == Minecraft.getInstance().player && entity instanceof LivingEntity living) {
                lastAttacked = living;
                lastAttackedHp = living.getHealth();
            }
            return InteractionResult.PASS;
        });
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(HealthIndicatorMod.MOD_ID, "combat_hud"),
                HealthIndicatorClient::renderCombatHud);
    }

    /** Locks onto the living entity under the crosshair; clears the lock when there is none or it is already locked. */
    private static void toggleTargetLock(Minecraft client) {
        if (!ModConfig.get().enableTargetLock) return;
        // Pressing on a new mob locks it, and pressing again on the same mob unlocks it. Pressing
        // with nothing living under the crosshair also clears the lock.
        HealthRenderDispatcher.lockedTarget =
                client.crosshairPickEntity instanceof LivingEntity living && living != HealthRenderDispatcher.lockedTarget
                        ? living : null;
    }

    /**
     * Any drop in the tracked entity's health between ticks adds to damageDealt, whatever caused
     * it. A rise from healing only moves the baseline. Example: an attack recorded at 20, then a
     * tick that sees 7, adds 13.
     */
    private static void countSessionStats(Minecraft client) {
        if (client.player != null) {
            boolean dead = client.player.isDeadOrDying();
            if (dead && !wasDead) SessionStats.deaths++;
            wasDead = dead;
        }
        if (lastAttacked == null) return;
        float hp = lastAttacked.getHealth();
        if (hp < lastAttackedHp) SessionStats.damageDealt += lastAttackedHp - hp;
        lastAttackedHp = hp;
        // The tracked entity's death counts one kill. Clearing the field stops the same death from
        // being counted again on later ticks.
        if (lastAttacked.isDeadOrDying()) {
            SessionStats.kills++;
            lastAttacked = null;
        }
    }

    /** K/D and the focused target's HP in the top-left corner. */
    private static void renderCombatHud(GuiGraphicsExtractor ctx, float tickDelta) {
        if (!ModConfig.get().enableCombatHud) return;
        Minecraft mc = Minecraft.getInstance();
        ctx.text(mc.font, "K/D: " + SessionStats.kills + "/" + SessionStats.deaths, 4, 4, 0xFFE0E0E0, true);
        LivingEntity target = HealthRenderDispatcher.getFocusedTarget();
        // A target that was never synced has no snapshot; then only the K/D line is drawn.
        HealthCache.HealthSnapshot snap = target == null ? null : HealthCache.get(target.getUUID());
        if (snap != null) {
            // Locale.ROOT keeps a dot as decimal separator, for example "Zombie: 7.0/20" for 7 of
            // 20 health.
            ctx.text(mc.font, String.format(Locale.ROOT, "%s: %.1f/%.0f",
                    target.getName().getString(), snap.current(), snap.max()), 4, 14, 0xFFFF5555, true);
        }
    }
}
