// Stand-in for Minecraft's LivingEntityRenderer (the renderer is not available here): the name-tag check
// that the mod's client mixin targets.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity> {
    protected boolean shouldShowName(T entity, double distanceToCameraSq) {
        return !entity.isInvisible() && distanceToCameraSq < 64 * 64;
    }
}
