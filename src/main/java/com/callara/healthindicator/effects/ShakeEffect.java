package com.callara.healthindicator.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;

import java.util.UUID;

public class ShakeEffect {

    /** Maximum shake offset in world units. */
    private static final float MAX_OFFSET  = 0.018f;
    /** Period of one shake oscillation cycle in ms. */
    private static final long  SHAKE_PERIOD = 120L;

    /**
     * Applies a random-looking (but deterministic per-entity) shake offset
     * to the pose stack before rendering the health UI.
     *
     * @param matrices   current pose stack
     * @param snap       health snapshot
     * @param entityUuid UUID of the entity — used as a seed so each entity has a unique shake
     */
    public static void apply(PoseStack matrices,
                             HealthCache.HealthSnapshot snap,
                             UUID entityUuid) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.shakeEnabled) return;
        // Shakes only at or below the critical threshold.
        if (snap.percent() > cfg.shakeCritThreshold) return;

        long now  = System.currentTimeMillis();
        // The UUID's low 64 bits act as a fixed phase offset, so different entities shake out of
        // step with each other.
        long seed = entityUuid.getLeastSignificantBits();

        // Multi-frequency sine shake on both axes
        float phase = (now % SHAKE_PERIOD) / (float) SHAKE_PERIOD;

        float dx = (float)(Math.sin(phase * Math.PI * 2.0 + seed) * MAX_OFFSET);
        // Vertical movement is at most half the horizontal (0.009) and uses a different frequency,
        // so the path is not a plain circle.
        float dy = (float)(Math.cos(phase * Math.PI * 1.7 + seed * 0.7) * MAX_OFFSET * 0.5f);

        // The translation stays on the pose stack, so the caller must push before this call and
        // pop after rendering.
        matrices.translate(dx, dy, 0f);
    }
}
