/*
 * Draws each cached damage or heal number for one entity as billboarded text that rises and fades
 * over a 1.5 second lifetime. It returns early when both toggles are off or the entity has no
 * cached numbers. Each number gets its own pushed pose, so its translation, rotation and scale
 * never leak into the next number.
 */
package com.callara.healthindicator.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.callara.healthindicator.config.ModConfig;
import com.callara.healthindicator.data.HealthCache;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;

/**
 * Renders floating damage/heal numbers.
 * These drift upward and fade out over time.
 */
public class DamageNumberRenderer {

    public static void render(RenderContext ctx, EffectStack effects) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.showDamageNumbers && !cfg.showHealNumbers) return;

        // Numbers are looked up per entity by UUID.
        List<HealthCache.DamageNumber> numbers = HealthCache.getDamageNumbers(ctx.entity().getUUID());
        if (numbers.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        PoseStack matrices = ctx.matrices();

        long now = System.currentTimeMillis();

        // The matching pop at the end restores the caller's pose after the half-height shift.
        matrices.pushPose();
        
        // Shift by half the entity's bounding-box height
        matrices.translate(0, -ctx.entity().getBbHeight() / 2f, 0);

        for (HealthCache.DamageNumber num : numbers) {
            if (num.isHeal() && !cfg.showHealNumbers) continue;
            if (!num.isHeal() && !cfg.showDamageNumbers) continue;

            // Age is measured in seconds from the spawn time in milliseconds. Negative ages and
            // ages past 1.5 s are skipped here, not removed from the list.
            float age = (now - num.spawnTime()) / 1000f;
            if (age < 0 || age > 1.5f) continue; // 1.5 second lifetime

            matrices.pushPose();

            // Movement upward based on age
            float upwardSpeed = 1.2f; // blocks per second
            // At age 0.5 s, for example, the number has risen 0.6 units.
            float offsetY = age * upwardSpeed;
            
            // Per-number x/z offset
            matrices.translate(num.offsetX(), offsetY, num.offsetZ());
            
            // Billboard
            matrices.mulPose(mc.gameRenderer.mainCamera().rotation());
            matrices.mulPose(Axis.YP.rotationDegrees(180f));

            // Scale
            float scale = 0.035f;
            if (age < 0.2f) {
                // At age 0 the scale is 0.035 × 1.6 = 0.056, and it shrinks linearly to 0.035 at
                // 0.2 s.
                scale *= (1.0f + (0.2f - age) * 3.0f); // Pop-in effect
            }
            // X and y are negated so the text reads upright once the camera rotation is applied.
            matrices.scale(-scale, -scale, scale);

            // The amount is shown to one decimal with a trailing ".0" dropped, so a heal of 4.0
            // shows as "+4" and a hit of 2.5 as "2.5".
            String textStr = (num.isHeal() ? "+" : "") + String.format("%.1f", num.amount());
            if (textStr.endsWith(".0")) textStr = textStr.substring(0, textStr.length() - 2);
            
            int color = num.isHeal() 
                ? 0xFF55FF55
                : 0xFFFF3333;  
            
            int alpha = 255;
            // Fades linearly over the last half second; at age 1.25 s the alpha is 0.25 / 0.5 ×
            // 255 = 127.
            if (age > 1.0f) {
                alpha = (int) ((1.5f - age) / 0.5f * 255f);
            }
            // The computed alpha replaces whatever alpha byte the base color had.
            int textColor = (alpha << 24) | (color & 0x00FFFFFF);

            // Offsetting by half the text width centres the number on its anchor.
            float w = font.width(textStr);
            
            if (ctx.submitNodeCollector() != null) {
                ctx.submitNodeCollector().submitText(
                    matrices, 
                    -w / 2f, 0f, 
                    Component.literal(textStr).getVisualOrderText(),
                    true, 
                    Font.DisplayMode.NORMAL, 
                    textColor, 0x00F000F0, 0, 
                    OverlayTexture.NO_OVERLAY
                );
            }

            matrices.popPose();
        }

        matrices.popPose();
    }
}
