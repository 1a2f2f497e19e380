package com.callara.healthindicator.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.callara.healthindicator.effects.DistanceScaler;
import com.callara.healthindicator.effects.FlashEffect;
import com.callara.healthindicator.effects.ShakeEffect;
import com.callara.healthindicator.effects.TeamColorResolver;

import net.minecraft.client.Minecraft;

/**
 * Centralizes all non-rendering lookups (Team color, Flash alpha, Distance scale, critical state).
 * Shake is excluded because it mutates the PoseStack and is applied in applyTransforms.
 */
public class EffectStack {
    public final float     alpha;
    public final float     distanceScale;
    public final int       teamColor;
    public final boolean   hasCritical;
    /**
     * Unlike the other fields this is mutable, and it is never set here.
     */
    public boolean isLocked = false;

    private EffectStack(float alpha, float distanceScale, int teamColor, boolean hasCritical) {
        this.alpha         = alpha;
        this.distanceScale = distanceScale;
        this.teamColor     = teamColor;
        this.hasCritical   = hasCritical;
    }

    /**
     * Built once per rendered target from its snapshot. Shake is left to applyTransforms.
     */
    public static EffectStack evaluate(RenderContext ctx) {
        Minecraft mc = Minecraft.getInstance();

        float alpha         = FlashEffect.getAlpha(ctx.snapshot());
        // Uses squared distance to the local player. Without a local player the scale stays 1.0.
        float distanceScale = mc.player != null ? DistanceScaler.getScale(mc.player.distanceToSqr(ctx.entity())) : 1.0f;
        int   teamColor     = TeamColorResolver.resolve(ctx.entity());
        boolean hasCritical   = ctx.snapshot().isCritical();

        return new EffectStack(alpha, distanceScale, teamColor, hasCritical);
    }

    /** Apply distance scale and shake to the active PoseStack. */
    public void applyTransforms(PoseStack matrices, RenderContext ctx) {
        // Scale is applied before shake, so any shake transform then acts in the scaled space.
        matrices.scale(distanceScale, distanceScale, distanceScale);
        ShakeEffect.apply(matrices, ctx.snapshot(), ctx.entity().getUUID());
    }
}
