// Stand-in for Fabric API's WorldRenderContext (Fabric API is not available here): the frame's pose stack and
// submit-node collector.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public record WorldRenderContext(PoseStack matrices, SubmitNodeCollector commandQueue) {}
