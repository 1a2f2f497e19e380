// Stand-in for Minecraft's EntityHitResult (the game is not available here).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity entity) {}
