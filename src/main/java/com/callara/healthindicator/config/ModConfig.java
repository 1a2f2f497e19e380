/*
 * Holds every user setting of the health indicator in one shared object that Gson reads from and
 * writes to healthindicator.json in the Fabric config directory. Until load() runs, get() returns
 * the built-in defaults. After that, load, loadProfile and resetToDefaults each replace the shared
 * object, while save and saveProfile write whichever object is current. Named profiles are
 * separate JSON files, and loading one also rewrites the main file. applyToDispatcher pushes the
 * chosen display mode into the renderer.
 */
package com.callara.healthindicator.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.callara.healthindicator.HealthIndicatorMod;
import com.callara.healthindicator.render.HealthRenderDispatcher;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    /**
     * Returns whichever object was last installed. Because load, loadProfile and resetToDefaults
     * swap in a new object rather than editing this one, a reference kept from an earlier call
     * still holds the old settings.
     */
    public static ModConfig get() {
        return INSTANCE;
    }

    /**
     * Pretty printing writes the file indented, with one field per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path   CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("healthindicator.json");

    /**
     * Starts as defaults, so get() never returns null even before load() runs.
     */
    private static ModConfig INSTANCE = new ModConfig();

    // ── General ──────────────────────────────────────────────────────────────
    public boolean modEnabled          = true;
    /**
     * Converted with Mode.valueOf only when applyToDispatcher runs, so the text must match a
     * constant exactly, including case.
     */
    public String  displayMode         = "HEARTS"; // name of a HealthRenderDispatcher.Mode
    public boolean showOnSelf          = false;
    public boolean showOnMobs          = false;
    /**
     * Also the far end of DistanceScaler's range: at this distance and beyond, the label shrinks
     * to its minimum 0.45 scale.
     */
    public float   maxRenderDistance   = 64f;
    public boolean hideWhenSneaking    = true;
    public boolean hideWhenInvisible   = true;
    public boolean requireLineOfSight  = false;
    public float   yOffset             = 0.55f;
    public float   xOffset             = 0f;
    public float   baseScale           = 1f;
    public boolean distanceScaling     = true;

    // ── Colors (ARGB) ────────────────────────────────────────────────────────
    public int colorHealthy   = 0xFF55FF55;
    /**
     * Like colorHealthy, each color keeps 0xFF in the top byte, so all the defaults are fully
     * opaque.
     */
    public int colorCaution   = 0xFFFFFF55;
    public int colorDanger    = 0xFFFF5555;
    public int colorCritical  = 0xFFFF2222;
    public boolean useTeamColor     = true;
    public int customBarColor = 0xFF2299FF;

    // ── Effects ──────────────────────────────────────────────────────────────
    public boolean flashEnabled        = true;
    /**
     * Fractions of max HP compared with HealthSnapshot.percent(). FlashEffect pulses at or below
     * flashLowThreshold, using a 400 ms cycle at or below flashCritThreshold and 900 ms otherwise;
     * e.g. 5 of 20 HP is 0.25 and pulses every 900 ms.
     */
    public float   flashLowThreshold   = 0.30f;
    public float   flashCritThreshold  = 0.15f;
    public boolean shakeEnabled        = true;
    /**
     * ShakeEffect shakes only at or below this fraction: 3 of 20 HP (0.15) shakes, but 4 of 20
     * (0.20) does not.
     */
    public float   shakeCritThreshold  = 0.15f;
    public boolean numericDecimal      = true;
    public boolean numericShowMax      = false;
    public float   numericScale        = 1f;
    public float   barWidth            = 40f;
    public float   barHeight           = 4f;
    public boolean barShowLabel        = true;
    public boolean barRoundedEdges     = false;
    public boolean barSegmented        = false;
    public boolean barGradient         = true;   // smooth color transition
    public boolean barGlowOnCritical   = true;
    public boolean smoothHp            = true;
    public float   smoothHpSpeed       = 0.12f;
    public boolean showDamageNumbers   = true;
    public boolean showHealNumbers     = true;

    // ── Multiplayer ──────────────────────────────────────────────────────────
    public boolean showGroupTags    = true;
    public boolean hideVanillaNametags = true;
    public Map<String, String> playerGroups = new LinkedHashMap<>();
    public Map<String, Integer> groupColors = new LinkedHashMap<>();

    // ── HUD ───────────────────────────────────────────────────────────────────
    public boolean showArmor           = true;
    public boolean showStatusEffects   = true;
    public boolean enableTargetLock    = true;
    public boolean showOnlyFocused      = false;
    public boolean enableCombatHud      = true;
    public int heartScale = 1;
    public int heartSpacing = 1;
    public boolean heartShowAbsorption = true;

    // ── Load / Save ──────────────────────────────────────────────────────────
    public static void load() {
        // A missing file is created from the current settings, the defaults on a first run, so the
        // next start finds a file to read.
        if (!Files.exists(CONFIG_PATH)) { save(); return; }
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            // Gson builds the object through its no-argument constructor, so fields absent from
            // the file keep their initial values above.
            ModConfig loaded = GSON.fromJson(r, ModConfig.class);
            // fromJson yields null for an empty file, which falls back to defaults.
            INSTANCE = loaded != null ? loaded : new ModConfig();
        } catch (IOException | JsonParseException e) {
            // Read errors and malformed JSON both switch to defaults; the file on disk stays as it
            // was until the next save overwrites it.
            HealthIndicatorMod.LOGGER.error("Failed to load config, using defaults", e);
            INSTANCE = new ModConfig();
        }
    }

    public static void save() {
        // newBufferedWriter creates or truncates the file, so the whole object replaces the
        // previous contents; a failure is only logged and the in-memory settings stay as they are.
        try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(INSTANCE, w);
        } catch (IOException e) {
            HealthIndicatorMod.LOGGER.error("Failed to save config", e);
        }
    }

    public static void saveProfile(String profileName) {
        // The profile name goes into the file name as given, e.g. "pvp" becomes
        // healthindicator_pvp.json next to the main file.
        Path p = FabricLoader.getInstance().getConfigDir().resolve("healthindicator_" + profileName + ".json");
        try (Writer writer = Files.newBufferedWriter(p)) {
            GSON.toJson(INSTANCE, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadProfile(String profileName) {
        Path p = FabricLoader.getInstance().getConfigDir().resolve("healthindicator_" + profileName + ".json");
        // A missing profile file, a null parse result or any exception leaves the current settings
        // untouched.
        if (Files.exists(p)) {
            try (Reader reader = Files.newBufferedReader(p)) {
                ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                if (loaded != null) {
                    INSTANCE = loaded;
                    // Saving right after the swap makes the profile's values the ones load() finds
                    // on the next start.
                    save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resetToDefaults() {
        // Written to disk at once, so the reset also survives a restart.
        INSTANCE = new ModConfig();
        save();
    }

    /** Applies config values to the runtime renderer state. */
    public void applyToDispatcher() {
        try {
            HealthRenderDispatcher.setMode(
                    HealthRenderDispatcher.Mode.valueOf(displayMode)
            );
        } catch (IllegalArgumentException e) {
            // Reached when the stored name matches no Mode constant, e.g. "hearts" in lowercase.
            HealthRenderDispatcher.setMode(HealthRenderDispatcher.Mode.HEARTS);
        }
    }
}
