// Stand-in for Minecraft's Enemy marker (the game is not available here): hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {}
