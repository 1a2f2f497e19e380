// Stand-in for Minecraft's Font (the renderer is not available here): every glyph is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public enum DisplayMode { NORMAL }

    public int width(String text) { return text.codePointCount(0, text.length()) * 6; }
}
