/*
 * Draws each entity's health indicator in world space after entities render. For each living
 * entity that has a HealthCache snapshot and passes the visibility rules, it pushes a pose above
 * the entity's head, offset sideways on screen. It may swap the current health for a smoothed
 * value, and it evaluates an EffectStack. Then it draws one of three modes, followed by damage
 * numbers and the group tag. The mode and locked target are static state that other classes set.
 * Heart and numeric text goes into a camera-facing pose that each helper pushes and pops inside
 * the entity's pose.
 */
package com.callara.healthindicator.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Draws the indicator of every living entity that has a HealthCache snapshot, in the current mode,
 * with its damage numbers and group tag. Hooked into world rendering after the entities.
 */
public class HealthRenderDispatcher {

    public enum Mode { HEARTS, BAR, NUMERIC }

    // Same world scale as the group tags
    private static final float TEXT_SCALE = 0.025f;
    private static final String HEART = "❤";
    private static final int ABSORPTION_COLOR = 0xFFFFCC00;

    /**
     * HEARTS until setMode changes it.
     */
    private static Mode mode = Mode.HEARTS;
    /** The entity locked with the target-lock key, or null. */
    public static LivingEntity lockedTarget;

    public static Mode getMode() { return mode; }

    public static void setMode(Mode newMode) { mode = newMode; }

    /** The locked entity, else the living entity under the crosshair, else null. */
    public static LivingEntity getFocusedTarget() {
        // A locked target takes priority over whatever the crosshair is on.
        if (lockedTarget != null) return lockedTarget;
        return Minecraft.getInstance().crosshairPickEntity instanceof LivingEntity living ? living : null;
    }

    public static void render(PoseStack matrices, SubmitNodeCollector collector) {
        Minecraft mc = Minecraft.getInstance();
        ModConfig cfg = ModConfig.get();
        // Draws nothing while the mod is off or no world or player is loaded.
        if (!cfg.modEnabled || mc.level == null || mc.player == null) return;

        // Positions are taken relative to the camera, as the pose stack for this event expects.
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        // xOffset is rotated by the camera, so a positive offset stays to one side on screen
        // whichever way the player faces.
        Vector3f side = new Vector3f(cfg.xOffset, 0f, 0f).rotate(mc.gameRenderer.mainCamera().rotation());
        LivingEntity focused = getFocusedTarget();

        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living)) continue;
            HealthCache.HealthSnapshot snap = HealthCache.get(living.getUUID());
            // Entities never synced have no snapshot and are skipped.
            if (snap == null || !isShown(living, mc.player, focused, cfg)) continue;

            matrices.pushPose();
            // Lifts the indicator to the top of the entity's bounding box plus yOffset, then adds
            // the rotated side offset.
            matrices.translate(living.getX() - cam.x + side.x,
                    living.getY() - cam.y + living.getBbHeight() + cfg.yOffset + side.y,
                    living.getZ() - cam.z + side.z);
            // Only current health is smoothed; max and absorption keep their synced values.
            if (cfg.smoothHp) {
                float shown = HealthCache.getSmoothedHp(living.getUUID(), snap.current(), cfg.smoothHpSpeed);
                snap = new HealthCache.HealthSnapshot(shown, snap.max(), snap.absorption());
            }
            RenderContext ctx = new RenderContext(matrices, snap, living, collector);
            EffectStack effects = EffectStack.evaluate(ctx);
            // Set for every entity, so only the one matching lockedTarget carries the flag.
            effects.isLocked = living == lockedTarget;
            effects.applyTransforms(matrices, ctx);

            switch (mode) {
                case BAR     -> BarRenderer.render(ctx, effects);
                case HEARTS  -> renderHearts(ctx, effects, cfg);
                case NUMERIC -> renderNumeric(ctx, effects, cfg);
            }
            // Damage numbers and group tags are drawn in every mode, inside the same entity pose
            // that is popped next.
            DamageNumberRenderer.render(ctx, effects);
            GroupTagRenderer.render(ctx, effects);
            matrices.popPose();
        }
    }

    /** The visibility rules of the General tab, plus Show Only Focused. */
    static boolean isShown(LivingEntity living, LocalPlayer self, LivingEntity focused, ModConfig cfg) {
        // Checks run in order and the first failing rule hides the entity. Own health is hidden
        // unless Show On Self is set, and non-players are hidden unless Show On Mobs is set.
        if (living == self && !cfg.showOnSelf) return false;
        if (!(living instanceof Player) && !cfg.showOnMobs) return false;
        // Squared distance against the squared limit; with Max Distance 64 anything farther than
        // 4096 squared blocks is hidden.
        if (living.distanceToSqr(self) > cfg.maxRenderDistance * cfg.maxRenderDistance) return false;
        if (cfg.hideWhenSneaking && living.isCrouching()) return false;
        if (cfg.hideWhenInvisible && living.isInvisible()) return false;
        // The local player is never tested against itself for line of sight.
        if (cfg.requireLineOfSight && living != self && !self.hasLineOfSight(living)) return false;
        // With Show Only Focused on, only the locked or crosshair target passes.
        return !cfg.showOnlyFocused || living == focused;
    }

    // ── Hearts: one per heartCount(), then gold absorption hearts, laid out as the screen's preview ──
    private static void renderHearts(RenderContext ctx, EffectStack effects, ModConfig cfg) {
        HealthCache.HealthSnapshot snap = ctx.snapshot();
        int hearts = snap.heartCount();
        // Absorption adds one gold heart per 2 points, rounded. For example, 4 absorption adds 2
        // hearts, and 3 also adds 2 because Math.round(1.5) is 2.
        int count = hearts + (cfg.heartShowAbsorption ? Math.round(snap.absorption() / 2f) : 0);
        int sw = Minecraft.getInstance().font.width(HEART);
        // Row width counts spacing only between hearts. Example: 9 hearts of width 7 with spacing
        // 1 gives 63 + 8 = 71.
        int totW = count * sw + (count - 1) * cfg.heartSpacing;
        int color = bandColor(snap.percent(), cfg, effects.alpha);

        billboard(ctx, TEXT_SCALE * cfg.baseScale * cfg.heartScale * 0.75f);
        for (int i = 0; i < count; i++) {
            // Starting at -totW/2 centres the row on the entity. The first hearts get the band
            // colour and the rest gold absorption, both at the effect alpha.
            submitText(ctx, HEART, -totW / 2f + i * (sw + cfg.heartSpacing),
                    i < hearts ? color : withAlpha(ABSORPTION_COLOR, effects.alpha));
        }
        ctx.matrices().popPose();
    }

    // ── Numeric: "12.5" or "13", with "/20" when the max is shown ──
    private static void renderNumeric(RenderContext ctx, EffectStack effects, ModConfig cfg) {
        HealthCache.HealthSnapshot snap = ctx.snapshot();
        // 12.5 gives "12.5" with decimals, or "13" without, since Math.round rounds halves up. A
        // max of 20 then appends "/20".
        String text = cfg.numericDecimal
                ? String.format(Locale.ROOT, "%.1f", snap.current())
                : String.valueOf(Math.round(snap.current()));
        if (cfg.numericShowMax) text += "/" + Math.round(snap.max());

        billboard(ctx, TEXT_SCALE * cfg.baseScale * cfg.numericScale);
        submitText(ctx, text, -Minecraft.getInstance().font.width(text) / 2f, bandColor(snap.percent(), cfg, effects.alpha));
        ctx.matrices().popPose();
    }

    /** The band colours the screen labels: >60%, 30-60%, 15-30%, <15%. */
    static int bandColor(float pct, ModConfig cfg, float alpha) {
        // Strict above 0.6, inclusive at the lower bounds. For example, 0.6 falls in caution, 0.3
        // in caution and 0.15 in danger; below 0.15 is critical.
        int color = pct > 0.6f   ? cfg.colorHealthy
                  : pct >= 0.3f  ? cfg.colorCaution
                  : pct >= 0.15f ? cfg.colorDanger
                  :                cfg.colorCritical;
        return withAlpha(color, alpha);
    }

    // Stored colours may carry no alpha (the colour editor strips it); the flash alpha replaces it.
    private static int withAlpha(int color, float alpha) {
        // Alpha 1.0 gives 0xFF in the top byte and 0.5 gives 0x7F; the cast truncates.
        return ((int) (alpha * 255) << 24) | (color & 0x00FFFFFF);
    }

    /** Pushes a camera-facing pose at the given text scale; the caller pops it. */
    private static void billboard(RenderContext ctx, float scale) {
        PoseStack matrices = ctx.matrices();
        matrices.pushPose();
        // Turning by the camera rotation, then 180° about Y, faces the text toward the viewer.
        // Negative x and y scale flips the font's y-down coordinates so the text reads upright.
        matrices.mulPose(Minecraft.getInstance().gameRenderer.mainCamera().rotation());
        matrices.mulPose(Axis.YP.rotationDegrees(180f));
        matrices.scale(-scale, -scale, scale);
    }

    private static void submitText(RenderContext ctx, String text, float x, int color) {
        // The light value 0x00F000F0 is full block and sky light, so the text is not darkened by
        // the surroundings; 0 leaves the background transparent.
        ctx.submitNodeCollector().submitText(ctx.matrices(), x, 0f,
                Component.literal(text).getVisualOrderText(), true, Font.DisplayMode.NORMAL,
                color, 0x00F000F0, 0, OverlayTexture.NO_OVERLAY);
    }
}
