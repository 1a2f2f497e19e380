package com.callara.healthindicator.effects;

import com.callara.healthindicator.config.ModConfig;

public class DistanceScaler {

    private static final float NEAR_DIST = 8f;
    private static final float MIN_SCALE = 0.45f;

    /**
     * Returns the scale multiplier for an entity at the given distance.
     *
     * @param distanceSq  squared distance from camera
     */
    public static float getScale(double distanceSq) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.distanceScaling) return 1f;

        float dist    = (float) Math.sqrt(distanceSq);
        float farDist = cfg.maxRenderDistance;

        // These two early returns cover every distance when maxRenderDistance is 8 or less, so the
        // division below never gets a zero range.
        if (dist <= NEAR_DIST) return 1f;
        if (dist >= farDist)   return MIN_SCALE;

        // Linear interpolation from 1.0 to MIN_SCALE over [NEAR_DIST, farDist]
        float t = (dist - NEAR_DIST) / (farDist - NEAR_DIST);
        return 1f - t * (1f - MIN_SCALE);
    }
}
