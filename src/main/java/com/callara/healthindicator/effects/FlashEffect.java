package com.callara.healthindicator.effects;

import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;

public class FlashEffect {

    private static final long DANGER_PERIOD   = 900L;   // ms per pulse cycle (low HP)
    private static final long CRITICAL_PERIOD = 400L;   // ms per pulse cycle (critical HP)
    private static final float MIN_ALPHA = 0.35f;

    /**
     * Returns the alpha (0.0–1.0) for the health bar / heart at this HP percent.
     *
     * @param snap current health snapshot
     */
    public static float getAlpha(HealthCache.HealthSnapshot snap) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.flashEnabled) return 1f;

        float pct = snap.percent();
        // Above the low threshold there is no flashing. Both threshold checks include the
        // threshold itself.
        if (pct > cfg.flashLowThreshold) return 1f;

        // Pick period based on severity
        long period = (pct <= cfg.flashCritThreshold) ? CRITICAL_PERIOD : DANGER_PERIOD;

        long now  = System.currentTimeMillis();
        // The phase comes from the wall clock, so all entities pulse together. With a 400 ms
        // period, 100 ms gives alpha 1.0 and 300 ms gives 0.35.
        float sine = (float) Math.sin((double)(now % period) / period * Math.PI * 2.0);
        // sine ∈ [-1, 1] → alpha ∈ [MIN_ALPHA, 1.0]
        return MIN_ALPHA + (1f - MIN_ALPHA) * (sine * 0.5f + 0.5f);
    }
}
