package com.callara.healthindicator.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.callara.healthindicator.config.ModConfig;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

import org.joml.Matrix4f;

/**
 * Renders the core health bar with:
 * - Smooth gradient fill (not flat color banding)
 * - Compact layout: label above the bar at natural draw scale
 * - Built-in segmented mode with gap-based separation
 */
public class BarRenderer {

    // Health bar draw scale in world units
    private static final float SCALE      = 0.018f;
    private static final float TEXT_SCALE = 0.016f;   // separate scale for inline text

    // HP color thresholds
    private static final int COLOR_GREEN  = 0xFF22dd44;
    private static final int COLOR_YELLOW = 0xFFffdd22;
    private static final int COLOR_ORANGE = 0xFFff7711;
    private static final int COLOR_RED    = 0xFFff2222;

    public static void render(RenderContext ctx, EffectStack effects) {
        ModConfig cfg = ModConfig.get();
        Minecraft mc  = Minecraft.getInstance();
        PoseStack matrices = ctx.matrices();

        // effects.alpha is 0..1 and becomes a 0..255 channel, e.g. 0.5 → 127.
        int alpha = (int)(effects.alpha * 255);

        // Bar dimensions scaled by the configured base scale
        float barW = cfg.barWidth * cfg.baseScale;
        float barH = cfg.barHeight * cfg.baseScale;

        matrices.pushPose();

        // Billboard: rotate to face camera (YP + 180°)
        matrices.mulPose(mc.gameRenderer.mainCamera().rotation());
        matrices.mulPose(Axis.YP.rotationDegrees(180f));
        // Negative X/Y flips the billboarded plane so +Y runs down the bar. One bar unit is 0.018
        // world units, so a 40-unit bar is 0.72 wide.
        matrices.scale(-SCALE, -SCALE, SCALE);

        float half  = barW / 2f;
        float pct   = ctx.snapshot().percent();
        // Fill width in bar units, e.g. barW 40 at pct 0.25 → 10.
        float fill  = barW * pct;

        // ── Submit all custom geometry through the SubmitNodeCollector ──
        if (ctx.submitNodeCollector() != null) {
            // With no collector none of the bar geometry is drawn. The label also needs a
            // collector, so nothing appears.
            ctx.submitNodeCollector().submitCustomGeometry(matrices,
                RenderTypes.textBackground(),
                (pose, buf) -> {
            Matrix4f mat = pose.pose();

            // ── Critical glow (pulsing background behind bar) ───────────────
            if (cfg.barGlowOnCritical && effects.hasCritical) {
                long   now    = System.currentTimeMillis();
                long   period = 600L;
                // Sine pulse between 0 and 1, peaking at 60% opacity
                float glowA = (float) (Math.sin((now % period) / (double) period * Math.PI * 2.0) * 0.5 + 0.5);
                int    glowAlpha = (int) (glowA * 153f);
                float  pad = 3.5f;
                // Draw glow slightly larger and slightly behind (z=0.02)
                drawRect(buf, mat, -half - pad, -pad, half + pad, barH + pad, 0.02f, 0xFF, 0x22, 0x22, glowAlpha);
            }
            // ── Background ───────────────────────────────────────────────────────────
            drawRect(buf, mat, -half, 0, half, barH, 0f, 0x22, 0x22, 0x22, alpha);

            // ── Fill (z=-0.01 so fill is always in front of background) ────
            if (cfg.useTeamColor && effects.teamColor != -1) {
                // Team colour takes priority over both segmented and gradient modes and uses the
                // flat proportional fill width.
                int[] tc = unpack(effects.teamColor);
                drawRect(buf, mat, -half, 0, -half + fill, barH, -0.01f, tc[0], tc[1], tc[2], alpha);
            } else if (cfg.barSegmented) {
                renderSegmented(buf, mat, ctx, cfg, effects, alpha, half, barH, pct);
            } else {
                renderGradientFill(buf, mat, alpha, half, barH, fill, pct);
            }

            // ── Absorption Bar (gold strip above main bar) ────────────────
            if (cfg.heartShowAbsorption && ctx.snapshot().absorption() > 0) {
                // Absorption is scaled against max health and clamped to the bar width. Max is
                // floored at 1 to avoid division by zero. Example: absorption 4, max 20, barW 40 →
                // 8.
                float absorbFill = Math.min(barW * (ctx.snapshot().absorption() / Math.max(ctx.snapshot().max(), 1f)), barW);
                // Gold color for absorption (0xFFFFCC00)
                drawRect(buf, mat, -half, -2.5f, -half + absorbFill, -0.5f, -0.01f, 0xFF, 0xCC, 0x00, alpha);
            }

            // ── Border ────────────────────────────────────────────────────────────
            drawBorder(buf, mat, -half, 0, half, barH, -0.02f, alpha);

            // ── Armor Bar (cyan bar below main bar) ─────────────────────
            if (cfg.showArmor && ctx.entity().getArmorValue() > 0) {
                float armorH = 2.0f;
                float armorY = barH + 1.5f;
                // Armor value is 0-20. Fill width based on that.
                float armorFill = Math.min(barW * (ctx.entity().getArmorValue() / 20f), barW);
                // Dark background for armor bar
                drawRect(buf, mat, -half, armorY, half, armorY + armorH, 0f, 0x22, 0x22, 0x22, alpha);
                // Border
                drawBorder(buf, mat, -half, armorY, half, armorY + armorH, -0.01f, alpha);
                // Fill (Cyan: 0xFF55CCFF)
                drawRect(buf, mat, -half, armorY, -half + armorFill, armorY + armorH, -0.02f, 0x55, 0xCC, 0xFF, alpha);
            }

            // ── Status effect swatches to the right of the bar ────────
            if (cfg.showStatusEffects) {
                Collection<MobEffectInstance> activeEffects = ctx.entity().getActiveEffectsMap().values();
                if (!activeEffects.isEmpty()) {
                    float iconSize = 4.0f;
                    // Swatches advance 5.5 units each with no wrapping, so many effects extend far
                    // to the right.
                    float startX = half + 2f; // Just to the right of the bar
                    
                    for (MobEffectInstance instance : activeEffects) {
                        MobEffect effect = instance.getEffect().value();
                        
                        // getColor is packed RGB. unpack ignores any alpha byte.
                        int[] rgb = unpack(effect.getColor()); // [0]=R [1]=G [2]=B
                        drawRect(buf, mat, startX, 0, startX + iconSize, iconSize, -0.01f, rgb[0], rgb[1], rgb[2], alpha);
                        // Border for iconography
                        drawBorder(buf, mat, startX, 0, startX + iconSize, iconSize, -0.02f, alpha);
                        
                        startX += iconSize + 1.5f;
                    }
                }
            }
        });
        }

        // ── Label (separate scale so it's readable) ───────────────────────────
        if (cfg.barShowLabel) {
            // Drawn outside the geometry callback, but still inside the billboarded pose, so it
            // must run before popPose.
            renderLabel(ctx, matrices, mc, barW, barH, alpha);
        }

        matrices.popPose();
    }

    // ── Smooth gradient fill: solid body + soft fade at tip ──────────────────
    private static void renderGradientFill(VertexConsumer buf, Matrix4f mat,
                                            int alpha, float half, float barH,
                                            float fill, float pct) {
        // Zero or negative fill draws nothing. This also keeps the fade width from going negative.
        if (fill <= 0) return;
        int fillColor = hpColor(pct);
        int[] fc = unpack(fillColor);

        // Fade zone: last 25% of fill width (at most 4 units) fades to transparent; none with Smooth Gradient Fill off
        float fadeWidth = ModConfig.get().barGradient ? Math.min(4f, fill * 0.25f) : 0f;
        float solidEnd  = -half + fill - fadeWidth;
        float tipEnd    = -half + fill;

        // Solid section (full alpha)
        int light = 0x00F000F0;
        // Z=-0.01: small Z-bias so the fill sits in front of the background
        float x0 = -half, y0 = 0f, y1 = barH, z = -0.01f;
        if (solidEnd > x0) {
            // Each quad is four vertices in the order (x0,y1), (x1,y1), (x1,y0), (x0,y0), matching
            // drawRect.
            buf.addVertex(mat, x0,  y1, z).setColor(fc[0], fc[1], fc[2], alpha).setLight(light);
            buf.addVertex(mat, solidEnd, y1, z).setColor(fc[0], fc[1], fc[2], alpha).setLight(light);
            buf.addVertex(mat, solidEnd, y0, z).setColor(fc[0], fc[1], fc[2], alpha).setLight(light);
            buf.addVertex(mat, x0,  y0, z).setColor(fc[0], fc[1], fc[2], alpha).setLight(light);
        }

        // Fade section (alpha → 0)
        if (fadeWidth > 0) {
            float fx0 = solidEnd > x0 ? solidEnd : x0;
            buf.addVertex(mat, fx0,  y1, z).setColor(fc[0], fc[1], fc[2], alpha).setLight(light);
            // Tip vertices carry alpha 0, and interpolation across the quad produces the fade.
            buf.addVertex(mat, tipEnd, y1, z).setColor(fc[0], fc[1], fc[2], 0).setLight(light);
            buf.addVertex(mat, tipEnd, y0, z).setColor(fc[0], fc[1], fc[2], 0).setLight(light);
            buf.addVertex(mat, fx0,  y0, z).setColor(fc[0], fc[1], fc[2], alpha).setLight(light);
        }
    }

    // ── Segmented mode with gap separation ───────────────────────────────────
    private static void renderSegmented(VertexConsumer buf, Matrix4f mat,
                                         RenderContext ctx, ModConfig cfg, EffectStack effects,
                                         int alpha, float half, float barH, float pct) {
        float barW   = cfg.barWidth * cfg.baseScale;
        // Max is floored at 1 so segs is never zero. Segments are capped at 40 to keep the quad
        // count bounded, and lit in proportion to current / max.
        int   maxHp  = Math.max((int) ctx.snapshot().max(), 1);
        int   curHp  = (int) ctx.snapshot().current();
        int   segs   = Math.min(maxHp, 40);
        // Example: barW 40, max 20 → segW 2, gap 0.3 on each side of every segment.
        float segW   = barW / segs;
        float gap    = Math.min(1.0f, segW * 0.15f);  // 15% gap proportional to segment

        for (int i = 0; i < segs; i++) {
            float sx0  = -half + i       * segW + gap;
            float sx1  = -half + (i + 1) * segW - gap;
            // Colour comes from the segment's position, not current health, so lit segments form a
            // fixed red-to-green ramp.
            float segPct = (float)(i + 1) / segs;
            // Slightly inset vertically for segmented look (0.5 padding top+bottom)
            float sy0 = 0.5f, sy1 = barH - 0.5f;
            if (i < curHp * segs / maxHp) {
                int[] sc = unpack(hpColor(segPct));
                drawRect(buf, mat, sx0, sy0, sx1, sy1, -0.01f, sc[0], sc[1], sc[2], alpha);
            } else {
                // Unfilled segments are dark grey at half the bar alpha.
                drawRect(buf, mat, sx0, sy0, sx1, sy1, -0.01f, 0x33, 0x33, 0x33, alpha / 2);
            }
        }
    }

    // ── Compact string label ──────────────────────────────────────────────────
    private static void renderLabel(RenderContext ctx, PoseStack matrices,
                                     Minecraft mc, float barW, float barH, int alpha) {
        String icon  = MobIconResolver.getIcon(ctx.entity());
        // HP values are truncated, e.g. 13.7 of 20 shows as "13/20" after the icon.
        String label = icon + (int)ctx.snapshot().current() + "/" + (int)ctx.snapshot().max();

        Font font = mc.font;

        matrices.pushPose();
        // Scale down independently so the label fits at natural size
        float ts = TEXT_SCALE / SCALE;   // ratio
        matrices.scale(ts, ts, ts);

        float w  = -font.width(label) / 2f;
        // Example: barH 4 → bh 4.5 → yOffset -8.5 in text space.
        float bh = barH / ts;   // convert back to text-scaled space
        float yOffset = -(bh + 4f);   // 4px gap above bar edge in text space

        // Build ARGB int color from alpha for SubmitNodeCollector text (no MultiBufferSource)
        int textColor = (alpha << 24) | 0x00FFFFFF;

        // Compact z for text — slightly in front of bars
        matrices.translate(0, 0, -0.03f);
        if (ctx.submitNodeCollector() != null) {
            ctx.submitNodeCollector().submitText(
                matrices, w, yOffset,
                Component.literal(label).getVisualOrderText(),
                false,
                Font.DisplayMode.NORMAL,
                textColor,
                0x00F000F0,
                0,
                OverlayTexture.NO_OVERLAY
            );
        }

        matrices.popPose();
    }

    // ── Color utilities ───────────────────────────────────────────────────────
    public static int hpColor(float pct) {
        // Bands: above 0.6 blends yellow→green, above 0.3 orange→yellow, else red→orange. Example:
        // pct 0.8 is halfway from yellow to green.
        pct = Math.max(0, Math.min(1, pct));
        if (pct > 0.6f) return lerpColor(COLOR_YELLOW, COLOR_GREEN,  (pct - 0.6f) / 0.4f);
        if (pct > 0.3f) return lerpColor(COLOR_ORANGE, COLOR_YELLOW, (pct - 0.3f) / 0.3f);
        return                  lerpColor(COLOR_RED,    COLOR_ORANGE, pct / 0.3f);
    }

    /** @deprecated use hpColor */
    @Deprecated public static int gradientColor(float pct) { return hpColor(pct); }

    private static void drawBorder(VertexConsumer buf, Matrix4f mat,
                                    float x0, float y0, float x1, float y1, float z, int alpha) {
        // The 0.7-thick edges lie outside the rectangle at half alpha, and the corner squares are
        // left empty.
        float t    = 0.7f;
        drawRect(buf, mat, x0,   y0-t, x1,   y0,   z, 0x00, 0x00, 0x00, alpha / 2);  // top
        drawRect(buf, mat, x0,   y1,   x1,   y1+t, z, 0x00, 0x00, 0x00, alpha / 2);  // bottom
        drawRect(buf, mat, x0-t, y0,   x0,   y1,   z, 0x00, 0x00, 0x00, alpha / 2);  // left
        drawRect(buf, mat, x1,   y0,   x1+t, y1,   z, 0x00, 0x00, 0x00, alpha / 2);  // right
    }

    private static void drawRect(VertexConsumer buf, Matrix4f mat,
                                  float x0, float y0, float x1, float y1,
                                  float z, int r, int g, int b, int alpha) {
        int light = 0x00F000F0;
        // r,g,b are already 0-255 ints — use setColor(int,int,int,int) NOT setColor(float,...)
        buf.addVertex(mat, x0, y1, z).setColor(r, g, b, alpha).setLight(light);
        buf.addVertex(mat, x1, y1, z).setColor(r, g, b, alpha).setLight(light);
        buf.addVertex(mat, x1, y0, z).setColor(r, g, b, alpha).setLight(light);
        buf.addVertex(mat, x0, y0, z).setColor(r, g, b, alpha).setLight(light);
    }

    // Returns [r, g, b] as 0-255 ints from a packed ARGB int
    public static int[] unpack(int argb) {
        // The alpha byte is dropped.
        return new int[]{(argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF};
    }

    public static int lerpColor(int c0, int c1, float t) {
        // t is clamped to 0..1. Channels are truncated, and the result is always fully opaque.
        t = Math.max(0, Math.min(1, t));
        int r0 = (c0 >> 16) & 0xFF, g0 = (c0 >> 8) & 0xFF, b0 = c0 & 0xFF;
        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r  = (int)(r0 + (r1 - r0) * t);
        int g  = (int)(g0 + (g1 - g0) * t);
        int b  = (int)(b0 + (b1 - b0) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
