// Stand-in for Minecraft's RenderTypes (the renderer is not available here).
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background");

    private RenderTypes() {}

    public static RenderType textBackground() { return TEXT_BACKGROUND; }
}
