// Stand-in for Minecraft's TeamColor (the game is not available here): a team's RGB colour.
package net.minecraft.world.scores;

public record TeamColor(int rgb) {}
