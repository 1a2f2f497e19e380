/*
 * Exercises the combat features through the example host: a lock key that pins an entity as the
 * indicator's target, the show-only-focused filter, session counters for damage dealt, kills and
 * deaths, the combat HUD and the mixin hook that hides vanilla name tags. The BeforeEach here runs
 * after HostFixture's, so it edits an already reset config, then places Alex at (3, 0, 4) with 11
 * HP and a zombie at (-4, 0, 6) with 9 HP. Health reaches the client through a server tick, and
 * presses and hits are checked after client ticks, so each step is followed by the matching tick.
 */
package com.callara.healthindicator;

import com.callara.healthindicator.data.SessionStats;
import com.callara.healthindicator.mixin.LivingEntityRendererMixin;
import com.callara.healthindicator.render.HealthRenderDispatcher;
import com.mojang.blaze3d.platform.InputConstants;

import example.HostExample;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.junit.jupiter.api.Assertions.*;

class CombatTest extends HostFixture {
    private Player alex;
    private Zombie zombie;

    @BeforeEach
    void alexAndAZombie() {
        cfg.showOnMobs = true;
        cfg.smoothHp = false;
        cfg.displayMode = "NUMERIC";
        cfg.applyToDispatcher();
        alex = HostExample.spawn(new Player("Alex"), 3, 0, 4);
        alex.setHealth(11f);
        zombie = HostExample.spawn(new Zombie(), -4, 0, 6);
        zombie.setHealth(9f);
        HostExample.serverTick();
    }

    /**
     * The click is only queued on the key mapping; the client tick after it is where these tests
     * observe the lock toggle.
     */
    private void pressLockKey() {
        KeyMapping.click(InputConstants.KEY_X);
        HostExample.clientTick();
    }

    @Test
    void lockKeyLocksTheEntityUnderTheCrosshairAndClearsIt() {
        mc.crosshairPickEntity = zombie;
        pressLockKey();
        assertSame(zombie, HealthRenderDispatcher.lockedTarget);
        pressLockKey();
        assertNull(HealthRenderDispatcher.lockedTarget, "pressing on the locked entity clears it");

        // Locks the zombie again so the following press, with nothing under the crosshair, has a
        // lock to clear.
        pressLockKey();
        mc.crosshairPickEntity = null;
        pressLockKey();
        assertNull(HealthRenderDispatcher.lockedTarget, "pressing on nothing clears it");

        cfg.enableTargetLock = false;
        mc.crosshairPickEntity = zombie;
        pressLockKey();
        assertNull(HealthRenderDispatcher.lockedTarget);
    }

    @Test
    void showOnlyFocusedDrawsTheLockedElseTheCrosshairTarget() {
        cfg.showOnlyFocused = true;
        mc.crosshairPickEntity = zombie;
        pressLockKey();
        mc.crosshairPickEntity = alex;
        // The zombie stays locked while the crosshair is on Alex, so only the zombie's 9.0 is
        // drawn: the lock wins over the crosshair.
        assertEquals(List.of("9.0"), texts(HostExample.renderFrame()));
        pressLockKey();
        assertSame(alex, HealthRenderDispatcher.lockedTarget, "a press on another entity moves the lock");
        // This second press on Alex clears the lock, so the 11.0 that follows comes from the
        // crosshair, and with no crosshair target the frame is empty.
        pressLockKey();
        assertEquals(List.of("11.0"), texts(HostExample.renderFrame()));
        mc.crosshairPickEntity = null;
        assertEquals(List.of(), texts(HostExample.renderFrame()));
    }

    @Test
    void sessionStatsCountDamageDealtKillsAndDeaths() {
        HostExample.attack(zombie, 4f);
        HostExample.clientTick();
        alex.setHealth(5f);                       // somebody else's fight
        HostExample.clientTick();
        // Only the 4 from the attack is counted; Alex losing 6 HP outside the attack adds nothing.
        assertEquals(4f, SessionStats.damageDealt);
        assertEquals(0, SessionStats.kills);

        // The zombie has 9 - 4 = 5 HP left, so this 10 HP hit adds 5, for a total of 9, and counts
        // one kill.
        HostExample.attack(zombie, 10f);
        HostExample.clientTick();
        HostExample.clientTick();
        assertEquals(9f, SessionStats.damageDealt, "only the health it had left");
        assertEquals(1, SessionStats.kills);

        // steve is the local player, so his health reaching 0 counts as a death.
        steve.setHealth(0f);
        HostExample.clientTick();
        HostExample.clientTick();
        assertEquals(1, SessionStats.deaths);
    }

    @Test
    void combatHudDrawsKillsDeathsAndTheFocusedTargetsHp() {
        SessionStats.kills = 3;
        SessionStats.deaths = 1;
        mc.crosshairPickEntity = zombie;
        // The HUD reads kills/deaths, then the crosshair entity's name with its current HP over
        // its maximum of 20.
        assertEquals(List.of("K/D: 3/1", "Zombie: 9.0/20"),
                HostExample.hudFrame().texts.stream().map(t -> t.text()).toList());
        cfg.enableCombatHud = false;
        assertTrue(HostExample.hudFrame().texts.isEmpty());
    }

    @Test
    void vanillaNameTagIsHiddenForPlayersOnlyWhileTheModAndOptionAreOn() throws Exception {
        Method hook = LivingEntityRendererMixin.class.getDeclaredMethod("healthindicator$hideVanillaNametag",
                LivingEntity.class, double.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        Object mixin = new LivingEntityRendererMixin() {};
        // Only a player with both modEnabled and hideVanillaNametags on makes the hook cancel and
        // return false; a zombie, or either switch off, leaves the name shown.
        record Case(LivingEntity entity, boolean modEnabled, boolean hide, boolean hidden) {}
        for (Case c : List.of(new Case(alex, true, true, true), new Case(zombie, true, true, false),
                new Case(alex, false, true, false), new Case(alex, true, false, false))) {
            cfg.modEnabled = c.modEnabled();
            cfg.hideVanillaNametags = c.hide();
            // Starts with true as the return value, so a cancelled case must also have changed it
            // to false.
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("shouldShowName", true);
            hook.invoke(mixin, c.entity(), 16.0, cir);
            assertEquals(c.hidden(), cir.isCancelled(), c.toString());
            if (c.hidden()) assertFalse(cir.getReturnValue());
        }
    }
}
