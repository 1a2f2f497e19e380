// Stand-in for Minecraft's SubmitNodeCollector (the renderer is not available here): it records what is
// submitted, texts with their colour and pose, and geometry as vertices with their colour, so a run can print it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public record Text(String text, float x, float y, int color, Matrix4f pose) {}

    /** A vertex in the coordinates it was given, with its colour as ARGB. */
    public record Vertex(float x, float y, float z, int color) {}

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Vertex> vertices = new ArrayList<>();

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int color, int light, int backgroundColor, int overlay) {
        texts.add(new Text(text.text(), x, y, color, new Matrix4f(poseStack.last().pose())));
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), new VertexConsumer() {
            private float x, y, z;

            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                this.x = x;
                this.y = y;
                this.z = z;
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                vertices.add(new Vertex(x, y, z, alpha << 24 | red << 16 | green << 8 | blue));
                return this;
            }

            @Override
            public VertexConsumer setLight(int packedLight) { return this; }
        });
    }
}
