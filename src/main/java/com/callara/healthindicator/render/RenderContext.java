package com.callara.healthindicator.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.callara.healthindicator.data.HealthCache;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;

/**
 * What the renderers need to draw one entity's indicator.
 */
public record RenderContext(PoseStack matrices,
                            HealthCache.HealthSnapshot snapshot,
                            LivingEntity entity,
                            SubmitNodeCollector submitNodeCollector) {
}
