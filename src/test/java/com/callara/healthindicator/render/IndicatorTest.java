/*
 * Checks what the display modes draw for a player named Alex at (3, 0, 4), read back as quads and
 * texts from each rendered frame: bar fill, absorption, armour, effects, segments and glow; heart
 * count and spacing; numeric text, colour bands and flashing; which entities get an indicator;
 * placement and scaling; HP smoothing; and damage, heal and group tags. The frame helper sets
 * Alex's health and the mode, applies the config, runs a server tick so the cache holds the new
 * health, then renders, so any option changed before it shows in that frame.
 */
package com.callara.healthindicator.render;

import com.callara.healthindicator.HostFixture;

import example.HostExample;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Text;
import net.minecraft.client.renderer.SubmitNodeCollector.Vertex;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IndicatorTest extends HostFixture {
    private Player alex;

    @BeforeEach
    void alex() {
        // Smoothing, flashing and shake are off so each frame shows exact HP, full alpha and a
        // fixed position; tests that need them turn them back on.
        cfg.smoothHp = false;
        cfg.flashEnabled = false;
        cfg.shakeEnabled = false;
        alex = HostExample.spawn(new Player("Alex"), 3, 0, 4);
    }

    private SubmitNodeCollector frame(String mode, float health) {
        alex.setHealth(health);
        cfg.displayMode = mode;
        cfg.applyToDispatcher();
        HostExample.serverTick();
        return HostExample.renderFrame();
    }

    private static List<Vertex[]> quadsIn(SubmitNodeCollector frame, int rgb) {
        // Compares only the RGB of a quad's first vertex, so quads whose alpha fades still match.
        return quads(frame).stream().filter(q -> (q[0].color() & 0xFFFFFF) == rgb).toList();
    }

    // ── BAR ──

    @Test
    void barFillFollowsHpWithAFadingTipOrFlatWithoutSmoothGradient() {
        // The renderer's own colour for 50% HP picks out the fill quads among the frame's other
        // quads.
        int fill = BarRenderer.hpColor(0.5f) & 0xFFFFFF;
        List<Vertex[]> parts = quadsIn(frame("BAR", 10f), fill);
        assertEquals(2, parts.size(), "solid body and fading tip");
        assertEquals(-20f, parts.get(0)[0].x());
        assertEquals(0f, parts.get(1)[1].x(), 1e-4f, "half of the 40-wide bar");
        assertEquals(0, parts.get(1)[1].color() >>> 24, "the tip fades out");

        // Without the gradient the fill is one fully opaque quad ending at the same x.
        cfg.barGradient = false;
        parts = quadsIn(frame("BAR", 10f), fill);
        assertEquals(1, parts.size());
        assertEquals(0f, parts.get(0)[1].x(), 1e-4f);
        for (Vertex v : parts.get(0)) assertEquals(0xFF, v.color() >>> 24);
    }

    @Test
    void barShowsTeamColourAbsorptionArmourEffectsAndLabel() {
        PlayerTeam blue = new PlayerTeam("blue");
        blue.setColor(new TeamColor(0x5555FF));
        alex.setTeam(blue);
        alex.setAbsorptionAmount(4f);
        alex.setArmorValue(10);
        alex.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(0x123456))));
        SubmitNodeCollector frame = frame("BAR", 10f);

        // Quads are keyed by their first vertex's full ARGB colour; for a repeated colour the
        // first quad is kept.
        Map<Integer, Vertex[]> byColour = quads(frame).stream()
                .collect(Collectors.toMap(q -> q[0].color(), q -> q, (a, b) -> a));
        assertEquals(0f, byColour.get(0xFF5555FF)[1].x(), 1e-4f, "team colour fill to half");
        // 4 absorption of 20 over a 40 px bar is 8 px, so it ends at -20 + 8 = -12.
        assertEquals(-12f, byColour.get(0xFFFFCC00)[1].x(), 1e-4f, "absorption 4 of 20 over 40");
        // 10 armour of 20 fills half of the 40 px bar: -20 + 20 = 0.
        assertEquals(0f, byColour.get(0xFF55CCFF)[1].x(), 1e-4f, "armour 10 of 20");
        assertTrue(byColour.containsKey(0xFF123456), "status effect swatch");
        assertEquals(List.of("☺ 10/20"), texts(frame));

        cfg.showArmor = false;
        cfg.showStatusEffects = false;
        cfg.heartShowAbsorption = false;
        byColour = quads(frame("BAR", 10f)).stream().collect(Collectors.toMap(q -> q[0].color(), q -> q, (a, b) -> a));
        assertFalse(byColour.containsKey(0xFF55CCFF) || byColour.containsKey(0xFF123456) || byColour.containsKey(0xFFFFCC00));
    }

    @Test
    void barLabelIconTellsPlayersHostileMobsAndCreaturesApart() {
        cfg.showOnMobs = true;
        HostExample.spawn(new Zombie(), -3, 0, 3);
        HostExample.spawn(new LivingEntity("Pig", UUID.randomUUID(), 0.9f, 10f) {}, 2, 0, -3);
        // ☺ marks the player, ☠ the zombie and ✿ the plain creature, whose maximum of 10 HP comes
        // from its constructor.
        assertEquals(List.of("☺ 20/20", "☠ 20/20", "✿ 10/10"), texts(frame("BAR", 20f)));
    }

    @Test
    void segmentedBarLightsOneSegmentPerHp() {
        cfg.useTeamColor = false;
        cfg.barSegmented = true;
        // Segments are the quads at y 3.5; lit ones have any colour other than the unlit one.
        List<Vertex[]> segments = quads(frame("BAR", 7f)).stream().filter(q -> q[0].y() == 3.5f).toList();
        assertEquals(20, segments.size());
        assertEquals(7, segments.stream().filter(q -> (q[0].color() & 0xFFFFFF) != 0x333333).count());

        cfg.showOnMobs = true;
        // A 100 HP entity is held to 40 segments, each worth 2.5 HP, so 50 HP lights 50 / 2.5 =
        // 20.
        HostExample.spawn(new LivingEntity("Golem", UUID.randomUUID(), 2.7f, 100f) {}, -3, 0, 3).setHealth(50f);
        segments = quads(frame("BAR", 7f)).stream().filter(q -> q[0].y() == 3.5f).toList();
        assertEquals(20 + 40, segments.size(), "segments stop at 40");
        assertEquals(7 + 20, segments.stream().filter(q -> (q[0].color() & 0xFFFFFF) != 0x333333).count(),
                "50 of 100 HP lights half of the 40");
    }

    @Test
    void criticalGlowOnlyBelowFifteenPercentAndWhenEnabled() {
        // Glow quads are told apart by z 0.02. 2 of 20 HP is 10%, under 15%, so it glows; 4 is 20%
        // and does not.
        Predicate<Vertex[]> glow = q -> q[0].z() == 0.02f;
        assertTrue(quads(frame("BAR", 2f)).stream().anyMatch(glow));
        assertFalse(quads(frame("BAR", 4f)).stream().anyMatch(glow));
        cfg.barGlowOnCritical = false;
        assertFalse(quads(frame("BAR", 2f)).stream().anyMatch(glow));
    }

    // ── HEARTS and NUMERIC ──

    @Test
    void heartsFollowHeartCountScaleSpacingAndAbsorption() {
        alex.setAbsorptionAmount(4f);
        List<Text> hearts = frame("HEARTS", 13f).texts;
        // 13 HP rounds to 7 hearts, and 4 absorption at 2 per heart adds 2 more.
        assertEquals(9, hearts.size(), "round(13 / 2) hearts and 2 for absorption");
        assertEquals(7, hearts.stream().filter(t -> t.color() == cfg.colorHealthy).count());
        assertEquals(2, hearts.stream().filter(t -> t.color() == 0xFFFFCC00).count());
        assertEquals(7f, hearts.get(1).x() - hearts.get(0).x(), "6 px glyph and 1 px spacing");
        float scale = scale(hearts.get(0));

        cfg.heartSpacing = 3;
        cfg.heartScale = 2;
        cfg.heartShowAbsorption = false;
        hearts = frame("HEARTS", 13f).texts;
        assertEquals(7, hearts.size());
        // Spacing 3 widens the pitch to 6 + 3 = 9.
        assertEquals(9f, hearts.get(1).x() - hearts.get(0).x());
        assertEquals(2 * scale, scale(hearts.get(0)), 1e-6f);
    }

    @Test
    void numericShowsDecimalOrWholeHpWithOptionalMaxAndScale() {
        SubmitNodeCollector frame = frame("NUMERIC", 12.5f);
        assertEquals(List.of("12.5"), texts(frame));
        float scale = scale(frame.texts.getFirst());

        cfg.numericDecimal = false;
        cfg.numericShowMax = true;
        cfg.numericScale = 2f;
        frame = frame("NUMERIC", 12.5f);
        // Without decimals 12.5 rounds up to 13, and numericShowMax appends /20.
        assertEquals(List.of("13/20"), texts(frame));
        assertEquals(2 * scale, scale(frame.texts.getFirst()), 1e-6f);
    }

    @Test
    void heartsAndNumbersTakeTheOpaqueBandColourAndFlashWhenLow() {
        cfg.colorDanger = 0x00ABCDEF;   // as the colour editor stores it, without alpha
        // 13 HP (65%) is healthy, 12 (60%) and 6 (30%) are caution, 3 (15%) is danger and 2.9
        // (14.5%) critical, so 60% itself is not healthy and 15% itself is not critical.
        Map<Float, Integer> bands = Map.of(13f, cfg.colorHealthy, 12f, cfg.colorCaution, 6f, cfg.colorCaution,
                3f, 0xFFABCDEF, 2.9f, cfg.colorCritical);
        // The stored danger colour has no alpha byte, and the text is expected with alpha 0xFF
        // added.
        bands.forEach((hp, colour) -> assertEquals(colour, frame("NUMERIC", hp).texts.getFirst().color(), "hp " + hp));
        assertEquals(cfg.colorCaution, frame("HEARTS", 12f).texts.getFirst().color());

        cfg.flashEnabled = true;
        // Two frames are checked because the pulse changes between frames and one alone may land
        // at full alpha.
        assertTrue(frame("NUMERIC", 5f).texts.getFirst().color() >>> 24 < 0xFF
                || frame("NUMERIC", 5f).texts.getFirst().color() >>> 24 < 0xFF, "pulses below the low threshold");
        // 13 HP is above the low threshold, so the text stays opaque even with flashing on.
        assertEquals(0xFF, frame("NUMERIC", 13f).texts.getFirst().color() >>> 24);
    }

    // ── Which entities and where ──

    @Test
    void visibilityRules() {
        cfg.displayMode = "NUMERIC";
        cfg.applyToDispatcher();
        alex.setHealth(11f);
        Zombie zombie = HostExample.spawn(new Zombie(), -4, 0, 6);
        zombie.setHealth(9f);
        HostExample.serverTick();

        // By default only other players are shown: not steve, not the zombie.
        assertEquals(List.of("11.0"), texts(HostExample.renderFrame()), "players only by default");
        cfg.showOnSelf = true;
        cfg.showOnMobs = true;
        assertEquals(List.of("20.0", "11.0", "9.0"), texts(HostExample.renderFrame()));
        cfg.maxRenderDistance = 6f;
        // At a limit of 6 the zombie, sqrt(4² + 6²) ≈ 7.2 blocks from the origin, drops out, while
        // Alex at 5 stays.
        assertEquals(List.of("20.0", "11.0"), texts(HostExample.renderFrame()));
        cfg.maxRenderDistance = 64f;

        alex.setShiftKeyDown(true);
        alex.setInvisible(true);
        zombie.behindWall = true;
        // Alex is hidden by sneaking and invisibility; the zombie behind a wall still shows
        // because line of sight is not required by default.
        assertEquals(List.of("20.0", "9.0"), texts(HostExample.renderFrame()));
        cfg.hideWhenSneaking = false;
        cfg.requireLineOfSight = true;
        // Alex stays hidden by invisibility, and requiring line of sight now hides the zombie.
        assertEquals(List.of("20.0"), texts(HostExample.renderFrame()));
        cfg.hideWhenInvisible = false;
        assertEquals(List.of("20.0", "11.0"), texts(HostExample.renderFrame()));

        cfg.modEnabled = false;
        assertEquals(List.of(), texts(HostExample.renderFrame()));
    }

    @Test
    void offsetsScaleDistanceScalingAndShakePlaceTheIndicator() {
        SubmitNodeCollector frame = frame("NUMERIC", 20f);
        assertTrue(position(frame.texts.getFirst()).equals(new Vector3f(3f, 0.73f, 4f), 1e-5f), "above the head, camera at 1.62");
        float scale = scale(frame.texts.getFirst());

        cfg.yOffset = 1f;
        cfg.xOffset = 0.5f;
        cfg.baseScale = 2f;
        frame = frame("NUMERIC", 20f);
        // xOffset shifts the text 0.5 along x; baseScale 2 doubles the scale.
        assertTrue(position(frame.texts.getFirst()).equals(new Vector3f(3.5f, 1.18f, 4f), 1e-5f));
        assertEquals(2 * scale, scale(frame.texts.getFirst()), 1e-6f);

        alex.setPos(0, 0, 36);   // 36 blocks: 1 - (36 - 8) / (64 - 8) * 0.55
        // 28 / 56 = 0.5, times 0.55 is 0.275, so 0.725 of the doubled scale remains.
        assertEquals(2 * scale * 0.725f, scale(frame("NUMERIC", 20f).texts.getFirst()), 1e-6f);
        cfg.distanceScaling = false;
        assertEquals(2 * scale, scale(frame("NUMERIC", 20f).texts.getFirst()), 1e-6f);

        cfg.shakeEnabled = true;
        alex.setPos(3, 0, 4);
        // Alex is moved back and set to 2 HP so the shake applies; the offset from the unshaken
        // spot must be non-zero but within 0.018 in x and 0.009 in y.
        Vector3f shake = position(frame("NUMERIC", 2f).texts.getFirst()).sub(3.5f, 1.18f, 4f);
        assertTrue(shake.length() > 0 && Math.abs(shake.x) <= 0.018f && Math.abs(shake.y) <= 0.009f, shake::toString);
    }

    @Test
    void smoothHpDrainsTowardTheRealHp() {
        cfg.smoothHp = true;
        frame("NUMERIC", 20f);
        // The first frame starts the shown HP at 20, so the drop to 10 is smoothed from there; a
        // speed of 1 closes the whole gap in one frame.
        assertEquals("18.8", frame("NUMERIC", 10f).texts.getFirst().text(), "20 - 10 × 0.12");
        cfg.smoothHpSpeed = 1f;
        assertEquals("10.0", frame("NUMERIC", 10f).texts.getFirst().text());
    }

    @Test
    void damageAndHealNumbersAndGroupTagAreDrawnWithTheIndicator() {
        cfg.playerGroups.put("Alex", "Red");
        cfg.groupColors.put("Red", 0xFF0000);
        // This frame at 20 HP sets the baseline, since the first update spawns no number.
        frame("NUMERIC", 20f);
        SubmitNodeCollector frame = frame("NUMERIC", 12f);
        // The 8 is the drop from 20 to 12, drawn after the HP and before the group tag.
        assertEquals(List.of("12.0", "8", "Red"), texts(frame));
        assertEquals(List.of(0xFFFF3333, 0xFFFF0000), List.of(frame.texts.get(1).color(), frame.texts.get(2).color()));

        frame = frame("NUMERIC", 15f);
        assertTrue(frame.texts.stream().anyMatch(t -> t.text().equals("+3") && t.color() == 0xFF55FF55));

        cfg.showDamageNumbers = false;
        cfg.showHealNumbers = false;
        cfg.showGroupTags = false;
        assertEquals(List.of("15.0"), texts(frame("NUMERIC", 15f)));
    }
}
