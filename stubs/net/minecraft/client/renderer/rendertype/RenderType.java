// Stand-in for Minecraft's RenderType (the renderer is not available here): only its name.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {}
