// Stand-in for Minecraft's GuiGraphicsExtractor (the renderer is not available here): it records what is
// drawn, fills and texts with their colours, at screen positions after the pose, so a run can print it.
// Scissor areas clip nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Text(String text, float x, float y, int color) {}

    public record Fill(float x0, float y0, float x1, float y1, int colorFrom, int colorTo) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) { fillGradient(x0, y0, x1, y1, color, color); }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        Vector2f from = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f to = pose.transformPosition(x1, y1, new Vector2f());
        fills.add(new Fill(from.x, from.y, to.x, to.y, colorFrom, colorTo));
    }

    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new Text(text, at.x, at.y, color));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {}

    public void disableScissor() {}
}
