/*
 * For a player entity, looks up a group by exact name in the config's playerGroups and draws that
 * group's name as billboarded text. The text is colored from groupColors and faded by the shared
 * effect alpha. It returns early when tags are disabled, the entity is not a player, or the player
 * has no group.
 */
package com.callara.healthindicator.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.callara.healthindicator.config.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Displays a colored group tag above the player's head.
 */
public class GroupTagRenderer {

    public static void render(RenderContext ctx, EffectStack effects) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.showGroupTags) return;

        // We need the player name of the target we are rendering
        if (!(ctx.entity() instanceof Player targetPlayer)) return;
        
        String playerName = targetPlayer.getName().getString();
        // Only an exact match on the name string counts; unlisted players get no tag.
        String groupName = cfg.playerGroups.get(playerName);
        if (groupName == null) return;

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        PoseStack matrices = ctx.matrices();

        // Every transform below is undone by the pop at the end, leaving the caller's pose
        // unchanged.
        matrices.pushPose();
        
        // Lift the tag slightly above the current origin
        matrices.translate(0.0, 0.4, 0.0);

        // Billboard
        matrices.mulPose(mc.gameRenderer.mainCamera().rotation());
        matrices.mulPose(Axis.YP.rotationDegrees(180f));

        // Negating x and y in the scale keeps the text upright after the billboard rotation.
        float scale = 0.025f;
        matrices.scale(-scale, -scale, scale);

        // A group with no configured color falls back to white. Any alpha bits in a configured
        // color are dropped two lines below.
        int color = cfg.groupColors.getOrDefault(groupName, 0xFFFFFF);
        // Effect alpha runs from 0 to 1; for example 0.5 becomes 127.
        int alpha = (int) (effects.alpha * 255);
        int textColor = (alpha << 24) | (color & 0x00FFFFFF);

        float w = font.width(groupName);

        // Without a collector nothing is drawn, but the pose is still popped.
        if (ctx.submitNodeCollector() != null) {
            ctx.submitNodeCollector().submitText(
                matrices,
                -w / 2f, 0f,
                Component.literal(groupName).getVisualOrderText(),
                true,
                Font.DisplayMode.NORMAL,
                textColor, 0x00F000F0, 0,
                OverlayTexture.NO_OVERLAY
            );
        }

        matrices.popPose();
    }
}
