package com.callara.healthindicator.config;

/**
 * The screen's Quick Presets. Each sets a coherent group of display options and switches the live
 * display mode with them.
 */
public class ColorPresets {

    /** Compact flat bar in strong colours, damage numbers only: quick to read in a fight. */
    public static void applyPvP(ModConfig cfg) {
        cfg.displayMode       = "BAR";
        cfg.barWidth          = 30f;
        cfg.barHeight         = 3f;
        cfg.barShowLabel      = false;
        cfg.barSegmented      = false;
        cfg.barGradient       = false;
        cfg.barGlowOnCritical = true;
        cfg.useTeamColor      = true;
        cfg.showDamageNumbers = true;
        cfg.showHealNumbers   = false;
        cfg.colorHealthy      = 0xFF00FF00;
        cfg.colorCaution      = 0xFFFFFF00;
        cfg.colorDanger       = 0xFFFF8000;
        cfg.colorCritical     = 0xFFFF0000;
        cfg.applyToDispatcher();
    }

    /** Vanilla-looking red hearts with gold absorption and no floating numbers. */
    public static void applyVanillaPlus(ModConfig cfg) {
        cfg.displayMode         = "HEARTS";
        cfg.heartScale          = 1;
        cfg.heartSpacing        = 1;
        cfg.heartShowAbsorption = true;
        cfg.showDamageNumbers   = false;
        cfg.showHealNumbers     = false;
        cfg.colorHealthy        = 0xFFFF5555;
        cfg.colorCaution        = 0xFFFF5555;
        cfg.colorDanger         = 0xFFAA0000;
        cfg.colorCritical       = 0xFFAA0000;
        cfg.applyToDispatcher();
    }

    /** Big whole numbers with the max and bright colours, every floating number on: easy to read on stream. */
    public static void applyStreamer(ModConfig cfg) {
        cfg.displayMode       = "NUMERIC";
        cfg.numericDecimal    = false;
        cfg.numericShowMax    = true;
        cfg.numericScale      = 1.5f;
        cfg.baseScale         = 1.3f;
        cfg.showDamageNumbers = true;
        cfg.showHealNumbers   = true;
        cfg.colorHealthy      = 0xFF55FFFF;
        cfg.colorCaution      = 0xFFFFFF55;
        cfg.colorDanger       = 0xFFFF55FF;
        cfg.colorCritical     = 0xFFFF2222;
        cfg.applyToDispatcher();
    }
}
