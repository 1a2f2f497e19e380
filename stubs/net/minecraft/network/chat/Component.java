// Stand-in for Minecraft's Component (the game is not available here): plain text without styles.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }

    public String getString() { return text; }

    public FormattedCharSequence getVisualOrderText() { return new FormattedCharSequence(text); }
}
