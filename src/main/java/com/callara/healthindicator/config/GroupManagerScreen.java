/*
 * Config sub-screen that adds players to named groups and removes them, and sets a group's colour.
 * Every frame redraws the panel and rebuilds the click regions from what it drew. A click then
 * runs the action of the region under the pointer. Typed characters go to whichever of the three
 * input fields has focus, and Enter or the Add button submits them. Edits go straight into the
 * current ModConfig maps. The parent screen is reopened on Back or close.
 */
package com.callara.healthindicator.config;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

// Same panel width and colours as the config screen
import static com.callara.healthindicator.config.HealthIndicatorScreen.ACCENT;
import static com.callara.healthindicator.config.HealthIndicatorScreen.ACCENT_DIM;
import static com.callara.healthindicator.config.HealthIndicatorScreen.BG_PANEL;
import static com.callara.healthindicator.config.HealthIndicatorScreen.BG_WIDGET;
import static com.callara.healthindicator.config.HealthIndicatorScreen.PANEL_W;
import static com.callara.healthindicator.config.HealthIndicatorScreen.TEXT_DIM;
import static com.callara.healthindicator.config.HealthIndicatorScreen.TEXT_MAIN;

/**
 * Edits player groups (player name → group) and group colours, opened from "Manage Groups...".
 * Reads ModConfig.get() each time, since a profile load or reset replaces the instance.
 */
public class GroupManagerScreen extends Screen {

    private final Screen parent;

    /**
     * Set in init from the screen size; the draw code relies on init having run.
     */
    private int panelH;
    private int panelX, panelY;

    // Input fields: 0 = player name, 1 = group name, 2 = colour (hex RRGGBB)
    private static final String[] FIELD_LABELS = { "Player", "Group", "Color (RRGGBB)" };
    /**
     * The three text fields, indexed as FIELD_LABELS.
     */
    private final StringBuilder[] fields = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
    /**
     * Index into fields that gets typed characters and backspace; starts on the player name.
     */
    private int focusedField = 0;

    /**
     * A clickable rectangle and its action, recorded while drawing.
     */
    private record ClickRegion(int x, int y, int w, int h, Runnable onClick) {}
    /**
     * Cleared at the start of each frame and refilled in draw order, so clicks always match the
     * last frame's layout.
     */
    private final List<ClickRegion> regions = new ArrayList<>();

    public GroupManagerScreen(Screen parent) {
        super(Component.literal("Player Groups"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Height is capped at 440; on short windows it shrinks to leave 15 px above and below.
        panelH = Math.min(height - 30, 440);
        panelX = (width - PANEL_W) / 2;
        panelY = (height - panelH) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float delta) {
        ModConfig cfg = ModConfig.get();
        ctx.fill(0, 0, width, height, 0x99000000);
        ctx.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, BG_PANEL);
        ctx.fillGradient(panelX, panelY, panelX + PANEL_W, panelY + 3, ACCENT, ACCENT_DIM);

        String title = "👥 Player Groups";
        ctx.text(font, title, panelX + (PANEL_W - font.width(title)) / 2, panelY + 10, ACCENT, true);
        regions.clear();

        int x = panelX + 14;
        int w = PANEL_W - 28;
        int y = panelY + 28;

        // Each call returns the y for the next field, 30 px lower.
        for (int i = 0; i < fields.length; i++) {
            y = field(ctx, i, x, y, w);
        }
        drawButton(ctx, "Add", x, y, 60, 16, this::addEntry);
        y += 26;

        for (Map.Entry<String, String> entry : cfg.playerGroups.entrySet()) {
            String player = entry.getKey();
            // A group with no stored colour shows white.
            int color = cfg.groupColors.getOrDefault(entry.getValue(), 0xFFFFFF);
            // Colours parsed from six hex digits have no alpha byte; OR-ing in 0xFF000000 makes
            // the swatch opaque.
            ctx.fill(x, y + 1, x + 10, y + 11, color | 0xFF000000);
            ctx.text(font, player + " → " + entry.getValue(), x + 16, y + 2, TEXT_MAIN, false);
            // The lambda captures this row's player and looks up ModConfig.get() at click time.
            // The removal therefore hits the current instance, and the list shrinks on the next
            // frame.
            drawButton(ctx, "✖", x + w - 14, y, 14, 12, () -> ModConfig.get().playerGroups.remove(player));
            y += 16;
        }
        if (cfg.playerGroups.isEmpty()) {
            ctx.text(font, "No players in groups yet", x, y + 2, TEXT_DIM, false);
        }

        // Back is pinned 24 px above the panel's bottom edge, whatever the list length.
        drawButton(ctx, "◀ Back", x, panelY + panelH - 24, 60, 16, this::onClose);
        super.extractRenderState(ctx, mx, my, delta);
    }

    private int field(GuiGraphicsExtractor ctx, int idx, int x, int y, int w) {
        ctx.text(font, FIELD_LABELS[idx], x, y, TEXT_DIM, false);
        // The label sits 10 px above a 14 px box; the returned y leaves a 6 px gap below it.
        int boxY = y + 10;
        boolean focused = focusedField == idx;
        ctx.fill(x, boxY, x + w, boxY + 14, focused ? ACCENT_DIM : 0xFF333340);
        ctx.fill(x + 1, boxY + 1, x + w - 1, boxY + 13, BG_WIDGET);
        ctx.text(font, fields[idx] + (focused ? "_" : ""), x + 4, boxY + 3, TEXT_MAIN, false);
        // Clicking the box moves focus to this field.
        regions.add(new ClickRegion(x, boxY, w, 14, () -> focusedField = idx));
        return boxY + 20;
    }

    private void drawButton(GuiGraphicsExtractor ctx, String label, int x, int y, int w, int h, Runnable action) {
        ctx.fill(x, y, x + w, y + h, ACCENT_DIM);
        // Centres 8 px tall text vertically in the button.
        ctx.text(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2, 0xFFFFFFFF, false);
        regions.add(new ClickRegion(x, y, w, h, action));
    }

    /**
     * Puts the player into the group. An empty player or group name adds nothing; a colour that is
     * not six hex digits leaves the group's colour as it was.
     */
    private void addEntry() {
        String player = fields[0].toString().trim();
        String group  = fields[1].toString().trim();
        if (player.isEmpty() || group.isEmpty()) return;
        ModConfig cfg = ModConfig.get();
        cfg.playerGroups.put(player, group);
        // A leading # is dropped, so "#FF8800" and "FF8800" both become 0xFF8800. "FF88" fails the
        // match and leaves the colour unchanged.
        String hex = fields[2].toString().trim().replaceFirst("^#", "");
        if (hex.matches("[0-9A-Fa-f]{6}")) cfg.groupColors.put(group, Integer.parseInt(hex, 16));
        // Only the player field is cleared, so several players can be added to the same group and
        // colour in a row.
        fields[0].setLength(0);
        focusedField = 0;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Only the left button (0) is handled here.
        if (click.button() != 0) return super.mouseClicked(click, doubled);
        for (ClickRegion r : regions) {
            // Edges count as inside. The first region in draw order that contains the point wins,
            // and only its action runs.
            if (click.x() >= r.x && click.x() <= r.x + r.w && click.y() >= r.y && click.y() <= r.y + r.h) {
                r.onClick.run(); return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // appendCodePoint keeps characters outside the Basic Multilingual Plane whole.
        fields[focusedField].appendCodePoint(event.codepoint());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        StringBuilder text = fields[focusedField];
        if (event.key() == InputConstants.KEY_BACKSPACE) {
            // Steps back one code point, not one char, so a surrogate pair is removed in one
            // press. An empty field is left alone.
            if (!text.isEmpty()) text.setLength(text.offsetByCodePoints(text.length(), -1));
            return true;
        }
        if (event.key() == InputConstants.KEY_ENTER) {
            addEntry();
            return true;
        }
        return super.keyPressed(event);
    }

    /** Back to the config screen, which saves when it closes. */
    @Override
    public void onClose() {
        // minecraft is null until the screen has been shown, so closing before then does nothing.
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
