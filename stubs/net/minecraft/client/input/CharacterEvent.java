// Stand-in for Minecraft's CharacterEvent (the game is not available here).
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {}
