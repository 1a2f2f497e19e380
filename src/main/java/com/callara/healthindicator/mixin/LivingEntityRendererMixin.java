/*
 * Hooks the start of vanilla's name-tag check for living-entity renderers. It forces the answer to
 * "don't show" for players while the mod and Hide Vanilla Nametags are both on. It reads the
 * current config on every call, so a change applies on the next frame.
 */
package com.callara.healthindicator.mixin;

import com.callara.healthindicator.config.ModConfig;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides vanilla's name tag above players while the mod is on and Hide Vanilla Nametags is set.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true)
    private void healthindicator$hideVanillaNametag(LivingEntity entity, double distanceToCameraSq,
                                                   CallbackInfoReturnable<Boolean> cir) {
        ModConfig cfg = ModConfig.get();
        // setReturnValue on a cancellable HEAD injection skips the vanilla check entirely;
        // non-player entities always fall through to it.
        if (cfg.modEnabled && cfg.hideVanillaNametags && entity instanceof Player) cir.setReturnValue(false);
    }
}
