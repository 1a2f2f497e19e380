package com.callara.healthindicator.render;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Short prefix for the bar label that tells players, hostile mobs and other creatures apart.
 */
public class MobIconResolver {

    public static String getIcon(LivingEntity entity) {
        if (entity instanceof Player) return "☺ ";
        if (entity instanceof Enemy)  return "☠ ";
        return "✿ ";
    }
}
