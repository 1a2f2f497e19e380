/*
 * Base for the host tests: before each test it starts the mod through the example host, resets the
 * config to defaults and applies it to the dispatcher, empties the health cache, session stats and
 * locked target, then opens a new world whose local player is steve. JUnit runs this before a
 * subclass's own BeforeEach, so subclasses adjust this fresh cfg.
 */
package com.callara.healthindicator;

import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;
import com.callara.healthindicator.data.SessionStats;
import com.callara.healthindicator.render.HealthRenderDispatcher;

import example.HostExample;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;

/** Starts the mod once through the example host, then gives each test a fresh world and default config. */
public abstract class HostFixture {
    protected final Minecraft mc = Minecraft.getInstance();
    protected ModConfig cfg;
    protected LocalPlayer steve;

    @BeforeEach
    void freshWorld() {
        HostExample.start();
        ModConfig.resetToDefaults();
        cfg = ModConfig.get();
        cfg.applyToDispatcher();
        HealthCache.clear();
        SessionStats.reset();
        // lockedTarget is static, so a lock left by one test would otherwise carry into the next.
        HealthRenderDispatcher.lockedTarget = null;
        steve = HostExample.newWorld();
    }

    protected static List<String> texts(SubmitNodeCollector frame) {
        return frame.texts.stream().map(SubmitNodeCollector.Text::text).toList();
    }

    /** Vertices grouped four by four, as the renderers submit quads. */
    protected static List<SubmitNodeCollector.Vertex[]> quads(SubmitNodeCollector frame) {
        List<SubmitNodeCollector.Vertex[]> quads = new ArrayList<>();
        // The i + 3 < size bound keeps only whole quads: 10 vertices give two quads and the last
        // two are dropped.
        for (int i = 0; i + 3 < frame.vertices.size(); i += 4) {
            quads.add(frame.vertices.subList(i, i + 4).toArray(SubmitNodeCollector.Vertex[]::new));
        }
        return quads;
    }

    protected static float scale(SubmitNodeCollector.Text text) {
        // Reads the y scale of the text's pose; the tests compare it as a ratio between frames.
        return text.pose().getScale(new Vector3f()).y;
    }

    protected static Vector3f position(SubmitNodeCollector.Text text) {
        return text.pose().getTranslation(new Vector3f());
    }
}
