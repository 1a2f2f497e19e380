// Stand-in for Minecraft's FormattedCharSequence (the game is not available here): plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
