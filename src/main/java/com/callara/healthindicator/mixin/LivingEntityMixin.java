package com.callara.healthindicator.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin on LivingEntity; currently injects nothing.
 */
@Mixin(LivingEntity.class)
public class LivingEntityMixin {
}
