/*
 * Draws and runs an in-game settings panel that edits the shared ModConfig object in place, with
 * three tabs, a live preview of the current display mode, toggles, sliders, colour pickers,
 * presets and profile buttons. Each frame, extractRenderState lays out the widgets top to bottom
 * and rebuilds the list of clickable rectangles. mouseClicked hit-tests the rectangles from the
 * latest frame. The mouse handlers share draggingSlider, currentHsv and editingColorRow, so a
 * press starts a drag and later drags keep moving the same value until release. onClose pushes the
 * config to the renderer, saves it and returns to the parent screen.
 */
package com.callara.healthindicator.config;

import com.callara.healthindicator.render.HealthRenderDispatcher;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Extends the platform Screen. Rendering, input and scrolling all work on pixel coordinates that
 * init derives from the current screen size.
 */
public class HealthIndicatorScreen extends Screen {

    /**
     * Screen shown again by onClose, so closing returns to wherever the panel was opened from.
     */
    private final Screen parent;
    /**
     * Not final because the load and reset buttons re-read it from ModConfig.get(); every toggle
     * lambda goes through this field, so later edits reach the object that was last fetched.
     */
    private ModConfig cfg;

    static final int PANEL_W = 260;
    /**
     * Derived in init and used by rendering, hit-testing and scrolling; all three must agree on
     * these values.
     */
    private int panelH;
    private int panelX, panelY;

    // Scroll State
    private int scrollOffset = 0;
    /**
     * Unscrolled pixel height of the current tab's content, written at the end of each render and
     * read by the scrollbar and by mouseScrolled, so scroll limits follow the last frame drawn.
     */
    private int contentHeight = 0;

    // Colors
    static final int ACCENT      = 0xFFFF5555; // Crimson
    static final int ACCENT_DIM  = 0xFF992222; // Deep Red
    static final int BG_PANEL    = 0xF0101018; // Richer Dark
    static final int BG_WIDGET   = 0xFF1A1A24; // Subtle Card
    private static final int BG_HOVER    = 0xFF252530; // Lighter Surface
    static final int TEXT_MAIN   = 0xFFE0E0E0;
    static final int TEXT_DIM    = 0xFF888888;

    // UI Tracks
    private int draggingSlider  = -1;
    private int currentTab      = 0; // 0=General, 1=Visuals, 2=Extra
    /**
     * -1 when no colour editor is open, otherwise 0 to 3, matching the rowIdx passed to colorRow
     * and the cases in updateColorRowConfig; holding one int allows only one open editor.
     */
    private int editingColorRow = -1;
    /**
     * Hue, saturation and brightness of the open colour row, each 0 to 1, indexed 0, 1, 2 like the
     * hsvSlider idx; filled by Color.RGBtoHSB when a row opens and written back on every slider
     * change.
     */
    private float[] currentHsv  = new float[3];

    /**
     * One clickable rectangle in screen pixels; mouseClicked treats both edges as inside, so a
     * region of width w covers w + 1 columns.
     */
    private record ClickRegion(int x, int y, int w, int h, Runnable onClick) {}
    /**
     * Cleared and refilled during every render, so clicks always act on the layout of the most
     * recent frame.
     */
    private final List<ClickRegion> regions = new ArrayList<>();
    /**
     * How many regions the tab strip added; those after it lie in the scissored content area.
     */
    private int tabRegions = 0;

    /**
     * Fetches the config once here; widgets then mutate that object directly rather than a copy.
     */
    public HealthIndicatorScreen(Screen parent) {
        super(Component.literal("Health Indicator+"));
        this.parent = parent;
        this.cfg    = ModConfig.get();
    }

    @Override
    protected void init() {
        // Panel is at most 440 px tall and leaves 15 px top and bottom on small windows; on a 854
        // by 480 window it is 440 tall at x 297, y 20.
        panelH = Math.min(height - 30, 440);
        panelX = (width - PANEL_W) / 2;
        panelY = (height - panelH) / 2;
    }

    /**
     * Draw order matters: the tab strip adds its regions before the scissored content so
     * tabRegions marks the split, and contentHeight is only known after the active tab has been
     * laid out.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float delta) {
        // Dim background and cast shadow
        ctx.fill(0, 0, width, height, 0x99000000);
        ctx.fill(panelX + 4, panelY + 4, panelX + PANEL_W + 4, panelY + panelH + 4, 0x55000000); // Cast shadow

        ctx.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, BG_PANEL);

        // Animated accent stripe
        long time = System.currentTimeMillis();
        // Phase runs from 0 to 1 every 3000 ms, driving the stripe colours in a loop.
        float wave = (time % 3000) / 3000f;
        // Sine and cosine are mapped from -1..1 into 0..1 so the blend factors stay valid and the
        // two ends of the stripe pulse out of step.
        int cStart = lerpColor(0xFFFF5555, 0xFFFF8866, (float)Math.sin(wave * Math.PI * 2) * 0.5f + 0.5f);
        int cEnd   = lerpColor(0xFF992222, 0xFFFF5555, (float)Math.cos(wave * Math.PI * 2) * 0.5f + 0.5f);
        ctx.fillGradient(panelX, panelY, panelX + PANEL_W, panelY + 3, cStart, cEnd);

        // Border
        ctx.fill(panelX, panelY, panelX + 1, panelY + panelH, 0xFF2A2A35); 
        ctx.fill(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + panelH, 0xFF2A2A35);
        ctx.fill(panelX, panelY + panelH - 1, panelX + PANEL_W, panelY + panelH, 0xFF2A2A35);

        // Header & Close
        String title = "❤ Health Indicator+";
        int titleW = font.width(title);
        ctx.text(font, title, panelX + (PANEL_W - titleW) / 2, panelY + 10, ACCENT, true);

        String close = "✖";
        int cX = panelX + PANEL_W - 16;
        int cY = panelY + 10;
        // Hit box spans 2 px before to 10 px after the glyph origin; mouseClicked repeats the same
        // bounds, so changing one requires changing the other.
        boolean hClose = mx >= cX - 2 && mx <= cX + 10 && my >= cY - 2 && my <= cY + 10;
        ctx.text(font, close, cX, cY, hClose ? 0xFFFFAAAA : TEXT_DIM, false);

        // Header Separator
        ctx.fillGradient(panelX + 15, panelY + 24, panelX + PANEL_W - 15, panelY + 25, ACCENT_DIM, 0x00000000);

        // Tab Navigation
        int contentTop    = panelY + 44; // Pushed down for tab space
        // Content area runs from 44 px below the panel top to 8 px above its bottom, giving panelH
        // - 52 px of visible height, the same figure mouseScrolled uses.
        int contentBottom = panelY + panelH - 8;
        // Emptied before any widget is drawn so stale rectangles from a previous tab or scroll
        // position never receive clicks.
        regions.clear();

        // Three 86 px tabs span 258 of the 260 px panel width.
        int tabW = 86; // Fixed width
        drawTabButton(ctx, "General", 0, panelX, panelY + 26, tabW, 16, mx, my);
        drawTabButton(ctx, "Visuals", 1, panelX + tabW, panelY + 26, tabW, 16, mx, my);
        drawTabButton(ctx, "Extra",   2, panelX + tabW*2, panelY + 26, tabW, 16, mx, my);
        tabRegions = regions.size();

        // Live Health Preview (beside the panel when space permits)
        int pW = 140, pH = 90;
        // Uses the space to the right when 150 px fit past the panel edge; for example, with width
        // 854 and panelX 297 the test needs at least 717, so the preview goes beside it, otherwise
        // above the panel.
        if (width >= panelX + PANEL_W + pW + 20) {
            drawLivePreview(ctx, panelX + PANEL_W + 10, panelY + 44, pW, pH);
        } else {
            // Overlay at top if no side space
            drawLivePreview(ctx, panelX + (PANEL_W/2) - (pW/2), panelY - pH - 10, pW, pH);
        }

        // Scissor
        ctx.enableScissor(panelX, contentTop, panelX + PANEL_W, contentBottom);

        // Starts above contentTop by the scroll amount; each helper returns the y for the next
        // widget, so rows stack without fixed positions.
        int y  = contentTop - scrollOffset;
        int x  = panelX + 14;
        int w  = PANEL_W - 28;

        if (currentTab == 0) {
            // --- GENERAL TAB ---
            y = section(ctx, "⚙ General", x, y);
            y = toggle(ctx, "Mod Enabled", cfg.modEnabled, x, y, w, mx, my,
                    () -> cfg.modEnabled = !cfg.modEnabled);
            y = toggle(ctx, "Show on Self", cfg.showOnSelf, x, y, w, mx, my,
                    () -> cfg.showOnSelf = !cfg.showOnSelf);
            y = toggle(ctx, "Show on Mobs", cfg.showOnMobs, x, y, w, mx, my,
                    () -> cfg.showOnMobs = !cfg.showOnMobs);

            y += 6;
            y = label(ctx, "Display Mode", x, y);
            y = modeButtons(ctx, x, y, w, mx, my);

            y = label(ctx, "Quick Presets", x, y);
            y = presetButtons(ctx, x, y, w, mx, my);

            y = section(ctx, "Visibility", x, y);
            y = toggle(ctx, "Hide When Sneaking", cfg.hideWhenSneaking, x, y, w, mx, my,
                    () -> cfg.hideWhenSneaking = !cfg.hideWhenSneaking);
            y = toggle(ctx, "Hide When Invisible", cfg.hideWhenInvisible, x, y, w, mx, my,
                    () -> cfg.hideWhenInvisible = !cfg.hideWhenInvisible);
            y = toggle(ctx, "Require Line of Sight", cfg.requireLineOfSight, x, y, w, mx, my,
                    () -> cfg.requireLineOfSight = !cfg.requireLineOfSight);
            // The slider index argument selects the applySlider case that a drag writes, and the
            // min and max here must match the range used there or the knob and the stored value
            // disagree.
            y = slider(ctx, "Max Distance", cfg.maxRenderDistance, 4f, 128f, false, 0, x, y, w, mx, my);

            y = section(ctx, "Position & Scale", x, y);
            y = slider(ctx, "Y Offset", cfg.yOffset, -2f, 4f, true, 1, x, y, w, mx, my);
            y = slider(ctx, "X Offset", cfg.xOffset, -2f, 2f, true, 2, x, y, w, mx, my);
            y = slider(ctx, "Base Scale", cfg.baseScale, 0.3f, 3f, true, 3, x, y, w, mx, my);
            y = toggle(ctx, "Distance Scaling", cfg.distanceScaling, x, y, w, mx, my,
                    () -> cfg.distanceScaling = !cfg.distanceScaling);

        } else if (currentTab == 1) {
            // --- VISUALS TAB ---
            y = section(ctx, "Colors", x, y);
            y = toggle(ctx, "Use Team Color", cfg.useTeamColor, x, y, w, mx, my,
                    () -> cfg.useTeamColor = !cfg.useTeamColor);

            // Row indexes 0 to 3 choose the field that updateColorRowConfig writes when the HSV
            // sliders move.
            y = colorRow(ctx, "Healthy  (>60%)", cfg.colorHealthy,   0, x, y, w, mx, my);
            y = colorRow(ctx, "Caution  (30-60%)", cfg.colorCaution,   1, x, y, w, mx, my);
            y = colorRow(ctx, "Danger   (15-30%)", cfg.colorDanger,    2, x, y, w, mx, my);
            y = colorRow(ctx, "Critical (<15%)",   cfg.colorCritical,  3, x, y, w, mx, my);

            y = section(ctx, "Effects", x, y);
            y = toggle(ctx, "Flash on Low HP", cfg.flashEnabled, x, y, w, mx, my,
                    () -> cfg.flashEnabled = !cfg.flashEnabled);
            y = slider(ctx, "Flash Threshold", cfg.flashLowThreshold, 0.05f, 0.99f, true, 4, x, y, w, mx, my);
            y = slider(ctx, "Critical Threshold", cfg.flashCritThreshold, 0.05f, 0.50f, true, 5, x, y, w, mx, my);
            y = toggle(ctx, "Shake at Critical", cfg.shakeEnabled, x, y, w, mx, my,
                    () -> cfg.shakeEnabled = !cfg.shakeEnabled);

            y = section(ctx, "❤ Heart Mode", x, y);
            y = slider(ctx, "Heart Scale", cfg.heartScale, 1f, 3f, false, 6, x, y, w, mx, my);
            y = slider(ctx, "Heart Spacing", cfg.heartSpacing, 0f, 4f, false, 7, x, y, w, mx, my);
            y = toggle(ctx, "Show Absorption", cfg.heartShowAbsorption, x, y, w, mx, my,
                    () -> cfg.heartShowAbsorption = !cfg.heartShowAbsorption);

            y = section(ctx, "Bar Mode", x, y);
            y = slider(ctx, "Bar Width",  cfg.barWidth,  10f, 80f, false, 8, x, y, w, mx, my);
            y = slider(ctx, "Bar Height", cfg.barHeight, 1f, 12f, true, 9, x, y, w, mx, my);
            y = toggle(ctx, "Show HP Label", cfg.barShowLabel, x, y, w, mx, my,
                    () -> cfg.barShowLabel = !cfg.barShowLabel);
            y = toggle(ctx, "Segmented Bar", cfg.barSegmented, x, y, w, mx, my,
                    () -> cfg.barSegmented = !cfg.barSegmented);
            y = toggle(ctx, "Smooth Gradient Fill", cfg.barGradient, x, y, w, mx, my,
                    () -> cfg.barGradient = !cfg.barGradient);
            y = toggle(ctx, "Critical Glow Effect", cfg.barGlowOnCritical, x, y, w, mx, my,
                    () -> cfg.barGlowOnCritical = !cfg.barGlowOnCritical);

            y = section(ctx, "Numeric Mode", x, y);
            y = toggle(ctx, "Show Decimal (13.5)", cfg.numericDecimal, x, y, w, mx, my,
                    () -> cfg.numericDecimal = !cfg.numericDecimal);
            y = toggle(ctx, "Show Max HP (13/20)", cfg.numericShowMax, x, y, w, mx, my,
                    () -> cfg.numericShowMax = !cfg.numericShowMax);
            y = slider(ctx, "Numeric Scale", cfg.numericScale, 0.5f, 3.0f, true, 10, x, y, w, mx, my);

        } else if (currentTab == 2) {
            // --- EXTRA TAB ---
            y = section(ctx, "✨ Smooth HP", x, y);
            y = toggle(ctx, "Animated HP Drain", cfg.smoothHp, x, y, w, mx, my,
                    () -> cfg.smoothHp = !cfg.smoothHp);
            y = slider(ctx, "Drain Speed", cfg.smoothHpSpeed, 0.01f, 1.0f, true, 11, x, y, w, mx, my);

            y = section(ctx, "🩸 Floating Numbers", x, y);
            y = toggle(ctx, "Damage Numbers", cfg.showDamageNumbers, x, y, w, mx, my,
                    () -> cfg.showDamageNumbers = !cfg.showDamageNumbers);
            y = toggle(ctx, "Heal Numbers", cfg.showHealNumbers, x, y, w, mx, my,
                    () -> cfg.showHealNumbers = !cfg.showHealNumbers);

            y = section(ctx, "Profiles", x, y);
            // drawButton does not return a y, so the vertical advance after each button row is
            // added by hand.
            y += 4;
            drawButton(ctx, "Save Profile 1", x, y, 110, 16, mx, my, () -> ModConfig.saveProfile("1"));
            // Reassigning cfg after loading keeps the screen in step with what ModConfig.get() now
            // returns.
            drawButton(ctx, "Load Profile 1", x + 120, y, 110, 16, mx, my, () -> { ModConfig.loadProfile("1"); cfg = ModConfig.get(); });
            y += 20;
            drawButton(ctx, "Save Profile 2", x, y, 110, 16, mx, my, () -> ModConfig.saveProfile("2"));
            drawButton(ctx, "Load Profile 2", x + 120, y, 110, 16, mx, my, () -> { ModConfig.loadProfile("2"); cfg = ModConfig.get(); });
            y += 24;

            drawButton(ctx, "Reset to Defaults", x, y, 230, 16, mx, my, () -> { ModConfig.resetToDefaults(); cfg = ModConfig.get(); });
            y += 20;

            y = section(ctx, "👥 Player Groups", x, y);
            y = toggle(ctx, "Show Group Tags", cfg.showGroupTags, x, y, w, mx, my,
                    () -> cfg.showGroupTags = !cfg.showGroupTags);
            y = toggle(ctx, "Hide Vanilla Nametags", cfg.hideVanillaNametags, x, y, w, mx, my,
                    () -> cfg.hideVanillaNametags = !cfg.hideVanillaNametags);
            y += 4;
            // Passes this screen as parent so the group manager can come back here.
            drawButton(ctx, "Manage Groups...", x, y, 120, 16, mx, my, () -> {
                if (minecraft != null) minecraft.setScreenAndShow(new GroupManagerScreen(this));
            });
            y += 24;

            y = section(ctx, "🛡️ Armor & Status", x, y);
            y = toggle(ctx, "Show Armor", cfg.showArmor, x, y, w, mx, my,
                    () -> cfg.showArmor = !cfg.showArmor);
            y = toggle(ctx, "Show Status Effects", cfg.showStatusEffects, x, y, w, mx, my,
                    () -> cfg.showStatusEffects = !cfg.showStatusEffects);

            y = section(ctx, "🎯 Target Lock", x, y);
            y = toggle(ctx, "Enable Combat HUD (K/D + HP)", cfg.enableCombatHud, x, y, w, mx, my,
                    () -> cfg.enableCombatHud = !cfg.enableCombatHud);
            y = toggle(ctx, "Target Lock Mode (Key: X)", cfg.enableTargetLock, x, y, w, mx, my,
                    () -> cfg.enableTargetLock = !cfg.enableTargetLock);
            y = toggle(ctx, "Show Only Focused", cfg.showOnlyFocused, x, y, w, mx, my,
                    () -> cfg.showOnlyFocused = !cfg.showOnlyFocused);
        }

        // Adding scrollOffset back undoes the scroll shift, giving the full content height plus 12
        // px of padding; for example, content ending at contentTop + 600 yields 612.
        contentHeight = (y + scrollOffset) - contentTop + 12;
        ctx.disableScissor();

        // Draw scrollbar if needed
        int visibleH = contentBottom - contentTop;
        // Only drawn when content overflows, which also keeps maxScroll below above zero and the
        // division safe.
        if (contentHeight > visibleH) {
            int barTrackH = visibleH;
            // Thumb length is proportional to the visible fraction and is never under 16 px.
            // Example: with 388 px visible and 776 px of content, the thumb is 194 px.
            int barThumbH = Math.max(16, (barTrackH * visibleH) / contentHeight);
            int maxScroll = contentHeight - visibleH;
            // Thumb travels over the track minus its own length; with 194 px scrolled of 388
            // possible and a 194 px thumb, it sits 97 px below contentTop.
            int barY = contentTop + (int)(((float)scrollOffset / maxScroll) * (barTrackH - barThumbH));
            ctx.fill(panelX + PANEL_W - 4, barY, panelX + PANEL_W - 1, barY + barThumbH, 0x66FF5555);
        }

        // Footer
        String footer = "v1.0.0 - Sample Dev";
        int fW = font.width(footer);
        ctx.text(font, footer, panelX + (PANEL_W - fW) / 2, panelY + panelH - 12, 0xFF333340, false);

        // Called last, after the panel, so anything the base screen draws sits on top of it.
        super.extractRenderState(ctx, mx, my, delta);
    }

    // ── UI Helpers ─────────────────────────────────────────────────────────

    private int section(GuiGraphicsExtractor ctx, String title, int x, int y) {
        // Adds 27 px in total: 8 px gap, a divider line, 5 px, then a 14 px title row.
        y += 8;
        ctx.fillGradient(x, y, x + PANEL_W - 28, y + 1, ACCENT_DIM, 0x00000000);
        y += 5;
        ctx.text(font, title, x, y, ACCENT, true);
        return y + 14;
    }

    /**
     * Plain caption that adds 12 px, used above button rows.
     */
    private int label(GuiGraphicsExtractor ctx, String text, int x, int y) {
        ctx.text(font, text, x, y, TEXT_DIM, false);
        return y + 12;
    }

    /**
     * The whole row width is clickable, not only the pill, and each toggle advances y by 17 px.
     */
    private int toggle(GuiGraphicsExtractor ctx, String label, boolean value,
                       int x, int y, int w, int mx, int my, Runnable onClick) {
        int toggleW = 28;
        int toggleH = 12;
        int toggleX = x + w - toggleW;
        
        // Hover covers the label and pill together, matching the click region added below.
        boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + toggleH;
        ctx.text(font, label, x, y + 2, hover ? 0xFFFFFFFF : TEXT_MAIN, false);

        // Pill-style Toggle
        int trackColor = value ? ACCENT : 0xFF333340;
        ctx.fill(toggleX, y, toggleX + toggleW, y + toggleH, trackColor);
        // The one-pixel columns on both sides round off the track ends into a pill shape.
        ctx.fill(toggleX - 1, y + 1, toggleX, y + toggleH - 1, trackColor);
        ctx.fill(toggleX + toggleW, y + 1, toggleX + toggleW + 1, y + toggleH - 1, trackColor);
        
        // Slide Thumb
        int thumbX = value ? toggleX + toggleW - 12 : toggleX;
        // Knob sits at the right end when on and at the left when off.
        ctx.fill(thumbX + 1, y + 1, thumbX + 12, y + toggleH - 1, 0xFFFFFFFF);

        regions.add(new ClickRegion(x, y, w, toggleH, onClick));
        return y + toggleH + 5;
    }

    /**
     * Three equal buttons with 4 px gaps; with w 232 each is 74 px wide at offsets 0, 78 and 156.
     */
    private int modeButtons(GuiGraphicsExtractor ctx, int x, int y, int w, int mx, int my) {
        HealthRenderDispatcher.Mode current = HealthRenderDispatcher.getMode();
        int bW = (w - 8) / 3;
        int bH = 18;

        drawModeBtn(ctx, "❤ Hearts",   HealthRenderDispatcher.Mode.HEARTS,  current, x,          y, bW, bH, mx, my);
        drawModeBtn(ctx, "Bar",         HealthRenderDispatcher.Mode.BAR,     current, x + bW + 4, y, bW, bH, mx, my);
        drawModeBtn(ctx, "# Numeric",   HealthRenderDispatcher.Mode.NUMERIC, current, x + (bW+4)*2, y, bW, bH, mx, my);

        return y + bH + 8;
    }

    /**
     * The selected tab adds no click region, so clicking it again does nothing and does not reset
     * the scroll.
     */
    private void drawTabButton(GuiGraphicsExtractor ctx, String label, int tabIndex, int x, int y, int w, int h, int mx, int my) {
        boolean selected = currentTab == tabIndex;
        boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + h;
        
        int bg = selected ? 0xFF333340 : (hover ? BG_HOVER : BG_PANEL);
        ctx.fill(x, y, x + w, y + h, bg);
        if (selected) {
            ctx.fill(x, y + h - 1, x + w, y + h, ACCENT);
        }
        
        int textW = font.width(label);
        ctx.text(font, label, x + (w - textW) / 2, y + (h - 8) / 2, selected ? 0xFFFFFFFF : TEXT_DIM, false);
        
        if (!selected) {
            // Switching tabs resets the scroll because the new tab's content height differs.
            regions.add(new ClickRegion(x, y, w, h, () -> { currentTab = tabIndex; scrollOffset = 0; }));
        }
    }

    /**
     * Renders a fixed sample of 12.5 of 20 HP using current config values, so edits show up on the
     * next frame; it adds no click regions.
     */
    private void drawLivePreview(GuiGraphicsExtractor ctx, int x, int y, int w, int h) {
        ctx.fill(x, y, x + w, y + h, BG_PANEL);
        ctx.fillGradient(x, y, x + w, y + 3, ACCENT_DIM, ACCENT);
        
        String title = "Live Preview";
        int tw = font.width(title);
        ctx.text(font, title, x + (w - tw) / 2, y + 10, TEXT_MAIN, false);
        
        // Simulated HP
        float hp = 12.5f;
        float max = 20f;
        
        // Render simulated indicator in center
        int cx = x + w / 2;
        int cy = y + h / 2 + 10;
        
        // Translate and scales stay inside this push and pop, so nothing outside the preview is
        // affected.
        ctx.pose().pushMatrix();
        ctx.pose().translate(cx, cy);
        ctx.pose().scale(cfg.baseScale, cfg.baseScale);
        
        // The preview is drawn manually for the current mode
        HealthRenderDispatcher.Mode mode = HealthRenderDispatcher.getMode();
        if (mode == HealthRenderDispatcher.Mode.NUMERIC) {
            // Sample strings are fixed text, not computed from hp.
            String txt = cfg.numericDecimal ? "12.5" : "13";
            if (cfg.numericShowMax) txt += "/20";
            ctx.pose().scale(cfg.numericScale, cfg.numericScale);
            int ntw = font.width(txt);
            // Stored colours are 24-bit RGB; OR-ing in a full alpha byte makes the text opaque.
            ctx.text(font, txt, -ntw/2, -4, cfg.colorCaution | 0xFF000000, true);
        } else if (mode == HealthRenderDispatcher.Mode.BAR) {
            int bw = (int)cfg.barWidth;
            int bh = (int)cfg.barHeight;
            ctx.fill(-bw/2 - 1, -bh/2 - 1, bw/2 + 1, bh/2 + 1, 0xFF000000);
            // Fill width is the health fraction of the bar width; a 40 px bar gives (int)(40 *
            // 0.625) = 25 px.
            int fw = (int)(bw * (hp / max));
            if (cfg.barGradient) {
                ctx.fillGradient(-bw/2, -bh/2, -bw/2 + fw, bh/2, cfg.colorCaution | 0xFF000000, cfg.colorHealthy | 0xFF000000);
            } else {
                ctx.fill(-bw/2, -bh/2, -bw/2 + fw, bh/2, cfg.colorCaution | 0xFF000000);
            }
            if (cfg.barShowLabel) {
                String lbl = "13/20";
                int lw = font.width(lbl);
                // Halves the scale for the label only, after the bar has been drawn.
                ctx.pose().scale(0.5f, 0.5f);
                ctx.text(font, lbl, -lw/2, -4, 0xFFFFFFFF, true);
            }
        } else {
            // Hearts Preview
            int count = (int)Math.ceil(hp / 2f);
            // For 12.5 HP, Math.ceil(12.5 / 2) gives 7 hearts, drawn at 0.75 of the configured
            // heart scale.
            float scale = cfg.heartScale * 0.75f;
            ctx.pose().scale(scale, scale);
            int spacing = cfg.heartSpacing;
            int sw = font.width("❤");
            // Total row width is the glyphs plus gaps between them; starting at minus half of it
            // centres the row on the origin.
            int totW = count * sw + (count-1) * spacing;
            int sx = -totW/2;
            for (int i=0; i<count; i++) {
                ctx.text(font, "❤", sx + i*(sw+spacing), -4, ACCENT, true);
            }
        }
        ctx.pose().popMatrix();
    }

    /**
     * Highlights the mode that HealthRenderDispatcher currently reports, so the selection follows
     * the live renderer rather than the saved string.
     */
    private void drawModeBtn(GuiGraphicsExtractor ctx, String label,
                             HealthRenderDispatcher.Mode mode,
                             HealthRenderDispatcher.Mode current,
                             int x, int y, int w, int h, int mx, int my) {
        boolean selected = mode == current;
        boolean hover    = mx >= x && mx <= x + w && my >= y && my <= y + h;

        int bg = selected ? ACCENT : (hover ? BG_HOVER : BG_WIDGET);
        ctx.fill(x, y, x + w, y + h, bg);
        
        // Border for selected/unselected
        if (selected) {
            ctx.fill(x, y, x + w, y + 1, 0xFFFF8888);
            ctx.fill(x, y + h - 1, x + w, y + h, 0xFFFF8888);
            ctx.fill(x, y, x + 1, y + h, 0xFFFF8888);
            ctx.fill(x + w - 1, y, x + w, y + h, 0xFFFF8888);
        } else {
            ctx.fill(x, y, x + w, y + 1, 0xFF333340);
            ctx.fill(x, y + h - 1, x + w, y + h, 0xFF333340);
        }

        int textW = font.width(label);
        int textColor = selected ? 0xFFFFFFFF : (hover ? TEXT_MAIN : TEXT_DIM);
        ctx.text(font, label, x + (w - textW) / 2, y + (h - 8) / 2, textColor, false);
        
        // Sets the live mode and the saved mode name together so the renderer and the next save
        // agree.
        regions.add(new ClickRegion(x, y, w, h, () -> {
            HealthRenderDispatcher.setMode(mode);
            cfg.displayMode = mode.name();
        }));
    }

    /**
     * Presets change fields on cfg in place; the preview and widgets show the result on the next
     * frame.
     */
    private int presetButtons(GuiGraphicsExtractor ctx, int x, int y, int w, int mx, int my) {
        int bW = (w - 8) / 3;
        int bH = 14;
        drawPresetBtn(ctx, "PvP Clean",  x,             y, bW, bH, mx, my, () -> ColorPresets.applyPvP(cfg));
        drawPresetBtn(ctx, "Vanilla+",   x + bW + 4,    y, bW, bH, mx, my, () -> ColorPresets.applyVanillaPlus(cfg));
        drawPresetBtn(ctx, "Streamer",   x + (bW+4)*2, y, bW, bH, mx, my, () -> ColorPresets.applyStreamer(cfg));
        return y + bH + 8;
    }

    /**
     * Flat button style; the caller's Runnable runs on click.
     */
    private void drawPresetBtn(GuiGraphicsExtractor ctx, String label, int x, int y, int w, int h, int mx, int my, Runnable action) {
        boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + h;
        ctx.fill(x, y, x + w, y + h, hover ? BG_HOVER : BG_WIDGET);
        ctx.fill(x, y, x + w, y + 1, 0xFF333340);
        ctx.fill(x, y + h - 1, x + w, y + h, 0xFF333340);
        
        int tw = font.width(label);
        ctx.text(font, label, x + (w - tw) / 2, y + (h - 8) / 2, hover ? TEXT_MAIN : TEXT_DIM, false);
        
        regions.add(new ClickRegion(x, y, w, h, action));
    }

    /**
     * Accent button with a white outline; like every helper it registers its rectangle for
     * mouseClicked.
     */
    private void drawButton(GuiGraphicsExtractor ctx, String label, int x, int y, int w, int h, int mx, int my, Runnable action) {
        boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + h;
        ctx.fill(x, y, x + w, y + h, hover ? ACCENT : ACCENT_DIM);
        
        ctx.fill(x, y, x + w, y + 1, 0xFFFFFFFF);
        ctx.fill(x, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        ctx.fill(x, y, x + 1, y + h, 0xFFFFFFFF);
        ctx.fill(x + w - 1, y, x + w, y + h, 0xFFFFFFFF);
        
        int tw = font.width(label);
        ctx.text(font, label, x + (w - tw) / 2, y + (h - 8) / 2, 0xFFFFFFFF, false);
        
        regions.add(new ClickRegion(x, y, w, h, action));
    }

    /**
     * Shows the value as two decimals or truncated to an int; the fill fraction is clamped to 0..1
     * so values saved outside the range still draw inside the track.
     */
    private int slider(GuiGraphicsExtractor ctx, String label, float value,
                       float min, float max, boolean isDecimal,
                       int sliderIndex, int x, int y, int w, int mx, int my) {
        int trackH = 8;
        int trackY = y + 12;
        
        String valStr = isDecimal ? String.format("%.2f", value) : String.valueOf((int)value);
        ctx.text(font, label, x, y, TEXT_MAIN, false);
        int valW = font.width(valStr);
        ctx.text(font, valStr, x + w - valW, y, 0xFFFFAA55, false);

        // Track
        ctx.fill(x, trackY, x + w, trackY + trackH, BG_WIDGET);
        
        // Progress Fill
        float pct    = Mth.clamp((value - min) / (max - min), 0f, 1f);
        // For Max Distance 66 on a 232 px track, pct is (66 - 4) / 124 = 0.5, giving a 116 px
        // fill.
        int fillW = (int)(w * pct);
        if (fillW > 0) {
            ctx.fillGradient(x, trackY, x + fillW, trackY + trackH, ACCENT_DIM, ACCENT);
        }
        
        // Thumb knob
        int thumbX = x + fillW - 3;
        // Knob is 6 px wide and centred on the end of the fill, so at 0 it overhangs the track by
        // 3 px.
        ctx.fill(thumbX, trackY - 1, thumbX + 6, trackY + trackH + 1, 0xFFFFFFFF);
        ctx.fill(thumbX + 1, trackY, thumbX + 5, trackY + trackH, 0xFFEEEEEE);

        // A click both starts a drag and applies the value at once; later movement is handled by
        // mouseDragged using the same index.
        regions.add(new ClickRegion(x, trackY - 2, w, trackH + 4,
                () -> { draggingSlider = sliderIndex; applySlider(sliderIndex, mx, x, w); }));

        return trackY + trackH + 8;
    }

    /**
     * Draws one colour line; clicking it opens or closes the three HSV sliders beneath it.
     */
    private int colorRow(GuiGraphicsExtractor ctx, String label, int color,
                        int rowIdx, int x, int y, int w, int mx, int my) {
        
        // Swatch with nice border
        ctx.fill(x, y + 1, x + 10, y + 11, color | 0xFF000000);
        ctx.fill(x - 1, y, x + 11, y + 1, 0xFF444444); // top
        ctx.fill(x - 1, y + 11, x + 11, y + 12, 0xFF444444); // bottom
        ctx.fill(x - 1, y, x, y + 12, 0xFF444444); // left
        ctx.fill(x + 10, y, x + 11, y + 12, 0xFF444444); // right

        // Alpha is masked off so the hex text always shows exactly six RGB digits.
        String hex = String.format("#%06X", color & 0x00FFFFFF);
        ctx.text(font, label,                       x + 16, y + 2, TEXT_MAIN, false);
        int hexW = font.width(hex);
        ctx.text(font, hex, x + w - hexW - 4, y + 2, TEXT_DIM, false);

        boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + 12;
        if (hover) ctx.fill(x, y, x + w, y + 12, 0x22FFFFFF);

        // Clicking the open row closes it, while clicking another row switches the editor to that
        // row and reloads currentHsv from its colour.
        regions.add(new ClickRegion(x, y, w, 12,
                () -> {
                    if (editingColorRow == rowIdx) {
                        editingColorRow = -1;
                    } else {
                        editingColorRow = rowIdx;
                        // Color(int) reads only the low 24 bits, so any alpha in the stored value
                        // does not affect the HSV conversion.
                        Color c = new Color(color);
                        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), currentHsv);
                    }
                }));

        // Row height is 16 px; when open, the editor adds three slider rows plus 4 px.
        y += 16;

        if (editingColorRow == rowIdx) {
            y = hsvSlider(ctx, "Hue", currentHsv[0], 0, x + 10, y, w - 10, mx, my);
            y = hsvSlider(ctx, "Sat", currentHsv[1], 1, x + 10, y, w - 10, mx, my);
            y = hsvSlider(ctx, "Val", currentHsv[2], 2, x + 10, y, w - 10, mx, my);
            y += 4;
        }

        return y;
    }

    /**
     * Indented 10 px from the colour row; mouseDragged assumes the same x + 10 and w - 10, so
     * those offsets must change together.
     */
    private int hsvSlider(GuiGraphicsExtractor ctx, String name, float val, int idx, int x, int y, int w, int mx, int my) {
        int h = 6;
        int ty = y + 10;
        ctx.text(font, name, x, y, TEXT_DIM, false);
        
        // Background track
        ctx.fill(x, ty, x + w, ty + h, BG_WIDGET);
        
        // Hue gets a full spectrum, the others a plain fill
        if (idx == 0) { // Hue
            // Draws one column per pixel, hue running from 0 to just under 1 across the width.
            for (int i = 0; i < w; i++) {
                int c = Color.HSBtoRGB((float)i/w, 1f, 1f);
                ctx.fill(x + i, ty, x + i + 1, ty + h, c | 0xFF000000);
            }
        } else {
            // Saturation and brightness bars show their fraction as a plain fill width.
            ctx.fill(x, ty, x + (int)(w * val), ty + h, ACCENT_DIM);
        }

        // A 4 px marker is centred on the value position, val * w from the left edge.
        int tx = x + (int)(w * val) - 2;
        ctx.fill(tx, ty - 1, tx + 4, ty + h + 1, 0xFFFFFFFF);

        // Drag codes from 100 up tell mouseDragged to write currentHsv[code - 100] instead of a
        // config slider.
        regions.add(new ClickRegion(x, ty - 2, w, h + 4, () -> {
            draggingSlider = 100 + idx;
            float pct = Mth.clamp((float)(mx - x) / w, 0f, 1f);
            currentHsv[idx] = pct;
            updateColorRowConfig();
        }));
        
        return ty + h + 4;
    }

    /**
     * Converts the edited HSV back to 24-bit RGB and stores it in the field of the open row; with
     * no row open (-1) no case matches and nothing changes.
     */
    private void updateColorRowConfig() {
        int rgb = Color.HSBtoRGB(currentHsv[0], currentHsv[1], currentHsv[2]) & 0x00FFFFFF;
        switch (editingColorRow) {
            case 0 -> cfg.colorHealthy  = rgb;
            case 1 -> cfg.colorCaution  = rgb;
            case 2 -> cfg.colorDanger   = rgb;
            case 3 -> cfg.colorCritical = rgb;
        }
    }

    /**
     * Only the left button is handled here; other buttons go straight to the base screen.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mx = click.x(), my = click.y();
        int button = click.button();
        if (button != 0) return super.mouseClicked(click, doubled);

        // Checked before the regions so the close glyph works even where it overlaps other
        // widgets.
        int cX = panelX + PANEL_W - 16;
        int cY = panelY + 10;
        if (mx >= cX - 2 && mx <= cX + 10 && my >= cY - 2 && my <= cY + 10) {
            onClose(); return true;
        }

        // Regions are checked in the order they were added and only the first hit runs. The tab
        // strip is added before the tab content, so it wins over anything beneath it. Content
        // regions take clicks only inside the scissor they are drawn in.
        boolean inContent = my >= panelY + 44 && my < panelY + panelH - 8;
        for (ClickRegion r : inContent ? regions : regions.subList(0, tabRegions)) {
            if (mx >= r.x && mx <= r.x + r.w && my >= r.y && my <= r.y + r.h) {
                r.onClick.run(); return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    /**
     * Does nothing of its own until a click on a slider has set draggingSlider.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (draggingSlider < 0) return super.mouseDragged(click, deltaX, deltaY);
        // Recomputes the content x and width that extractRenderState uses for sliders; both places
        // must stay in step.
        int x = panelX + 14;
        int w = PANEL_W - 28;
        
        if (draggingSlider >= 100) {
            // HSV Slider
            float pct = Mth.clamp((float)(click.x() - (x + 10)) / (w - 10), 0f, 1f);
            currentHsv[draggingSlider - 100] = pct;
            updateColorRowConfig();
        } else {
            applySlider(draggingSlider, click.x(), x, w);
        }
        return true;
    }

    /**
     * Ends any drag on release of any button, so the next drag needs a fresh click on a slider.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        draggingSlider = -1;
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double xOffset, double yOffset) {
        // Each wheel step moves 14 px, clamped between 0 and contentHeight minus the visible
        // height (panelH - 52). The scroll applies wherever the mouse is, not only over the panel.
        int maxScroll = Math.max(0, contentHeight - (panelH - 52));
        scrollOffset = Mth.clamp(scrollOffset - (int)(yOffset * 14), 0, maxScroll);
        return true;
    }

    /**
     * Maps the mouse position on the track to a 0..1 fraction, then linearly into each field's
     * range; for Max Distance, a mouse 58 px into a 232 px track gives 0.25 and 4 + 0.25 * 124 =
     * 35.
     */
    private void applySlider(int idx, double mx, int sx, int sw) {
        float pct = Mth.clamp((float)(mx - sx) / sw, 0f, 1f);
        switch (idx) {
            case 0  -> cfg.maxRenderDistance     = Mth.lerp(pct,    4f,   128f);
            case 1  -> cfg.yOffset              = Mth.lerp(pct, -2f,  4f);
            case 2  -> cfg.xOffset              = Mth.lerp(pct, -2f,  2f);
            case 3  -> cfg.baseScale            = Mth.lerp(pct,  0.3f, 3f);
            case 4  -> cfg.flashLowThreshold    = Mth.lerp(pct,  0.05f, 0.99f);
            case 5  -> cfg.flashCritThreshold   = Mth.lerp(pct,  0.05f, 0.50f);
            // Heart scale and spacing are rounded to whole steps; a fraction of 0.6 gives 2.2 for
            // heart scale, stored as 2.
            case 6  -> cfg.heartScale           = Math.round(Mth.lerp(pct, 1f, 3f));
            case 7  -> cfg.heartSpacing         = Math.round(Mth.lerp(pct, 0f, 4f));
            case 8  -> cfg.barWidth             = Mth.lerp(pct, 10f, 80f);
            case 9  -> cfg.barHeight            = Mth.lerp(pct, 1f, 12f);
            case 10 -> cfg.numericScale         = Mth.lerp(pct, 0.5f, 3.0f);
            case 11 -> cfg.smoothHpSpeed        = Mth.lerp(pct, 0.01f, 1.0f);
        }
    }

    /**
     * Blends each 8-bit channel separately by t and repacks them; t = 0.5 between channel values 0
     * and 200 gives 100.
     */
    private static int lerpColor(int c1, int c2, float t) {
        int a1 = (c1 >> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >> 24) & 0xFF, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        return ((int)(a1 + (a2 - a1) * t) << 24) |
               ((int)(r1 + (r2 - r1) * t) << 16) |
               ((int)(g1 + (g2 - g1) * t) << 8)  |
               ((int)(b1 + (b2 - b1) * t));
    }

    /**
     * Applies the edited config to the renderer and saves before leaving, so changes made in the
     * screen persist past closing.
     */
    @Override
    public void onClose() {
        cfg.applyToDispatcher();
        ModConfig.save();
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    /**
     * The game keeps running while the settings are open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
