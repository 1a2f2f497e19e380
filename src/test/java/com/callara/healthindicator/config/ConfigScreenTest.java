/*
 * Drives the configuration screens opened through the Mod Menu entrypoint, locating each control
 * by where its label was drawn. The tests cover the general tab's toggles, distance slider, modes
 * and presets, the visuals tab's colour rows with HSV sliders and scrolling, profiles, reset and
 * closing, which saves the JSON file, and the group manager screen. Because the fixture resets the
 * config before this BeforeEach, every toggle starts from its default.
 */
package com.callara.healthindicator.config;

import com.callara.healthindicator.HostFixture;
import com.callara.healthindicator.render.HealthRenderDispatcher;
import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Clicks through the screens as the host delivers them: draw a frame, then press where a label was drawn. */
class ConfigScreenTest extends HostFixture {

    @BeforeEach
    void openFromModMenu() {
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        // Null is passed as the parent, so closing the screen leaves no screen open.
        mc.setScreenAndShow(modMenu.getModConfigScreenFactory().create(null));
    }

    private GuiGraphicsExtractor draw() { return draw(0, 0); }

    private GuiGraphicsExtractor draw(float mouseX, float mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        mc.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
        return graphics;
    }

    private GuiGraphicsExtractor.Text find(String label) {
        // Every lookup draws a new frame, so positions reflect the current tab and scroll.
        return draw().texts.stream().filter(t -> t.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("not drawn: " + label));
    }

    /** Moves the mouse to (dx, dy) from where the label was drawn, draws that frame, then presses. */
    private void click(String label, float dx, float dy) {
        GuiGraphicsExtractor.Text text = find(label);
        draw(text.x() + dx, text.y() + dy);
        // The false marks the press as a single click rather than a double click.
        mc.screen.mouseClicked(new MouseButtonEvent(text.x() + dx, text.y() + dy, 0), false);
    }

    private void click(String label) { click(label, 1, 1); }

    private void type(String text) {
        // Each code point becomes a character event for whichever field has focus.
        text.codePoints().forEach(c -> mc.screen.charTyped(new CharacterEvent(c, 0)));
    }

    @Test
    void generalTabTogglesSlidersModesAndPresets() {
        click("Show on Mobs");
        assertTrue(ModConfig.get().showOnMobs);

        // The two readings fit a 4 to 128 range: 4 + 116 / 232 × 124 = 66, and the track's right
        // end gives 128.
        click("Max Distance", 116, 16);   // middle of the 232 px track
        assertEquals(66f, ModConfig.get().maxRenderDistance, 1e-4f);
        GuiGraphicsExtractor.Text label = find("Max Distance");
        // Dragging to the right end of the track and releasing there sets the maximum.
        mc.screen.mouseDragged(new MouseButtonEvent(label.x() + 232, label.y() + 16, 0), 116, 0);
        mc.screen.mouseReleased(new MouseButtonEvent(label.x() + 232, label.y() + 16, 0));
        assertEquals(128f, ModConfig.get().maxRenderDistance, 1e-4f);

        click("# Numeric");
        assertEquals(HealthRenderDispatcher.Mode.NUMERIC, HealthRenderDispatcher.getMode());
        assertEquals("NUMERIC", ModConfig.get().displayMode);
        assertEquals(0xFFFFFF55, find("12.5").color(), "the live preview follows the mode");

        // Each preset sets the mode along with other options; PvP Clean also turns the bar
        // gradient off.
        click("PvP Clean");
        assertEquals(HealthRenderDispatcher.Mode.BAR, HealthRenderDispatcher.getMode());
        assertEquals("BAR", ModConfig.get().displayMode);
        assertFalse(ModConfig.get().barGradient);
        click("Streamer");
        assertEquals(HealthRenderDispatcher.Mode.NUMERIC, HealthRenderDispatcher.getMode());
        click("Vanilla+");
        assertEquals(HealthRenderDispatcher.Mode.HEARTS, HealthRenderDispatcher.getMode());
    }

    @Test
    void visualsTabColourRowOpensHsvSlidersThatSetTheColourAndScrolls() {
        click("Visuals");
        click("Healthy  (>60%)");
        click("Hue", 0, 12);             // hue 0 of the healthy green: red at the same saturation
        assertEquals(0xFF5555, ModConfig.get().colorHealthy);
        // Value at the track's left end makes the colour black whatever its hue.
        click("Val", 0, 12);
        assertEquals(0x000000, ModConfig.get().colorHealthy);
        click("Healthy  (>60%)");
        assertTrue(draw().texts.stream().noneMatch(t -> t.text().equals("Hue")), "clicking the row again closes it");

        float top = find("Use Team Color").y();
        // One scroll of -2 moves the rows up 28 px, 14 px per unit.
        mc.screen.mouseScrolled(0, 0, 0, -2);
        assertEquals(top - 28, find("Use Team Color").y());
        mc.screen.mouseScrolled(0, 0, 0, -2);
        click("Use Team Color");          // scrolled under the header, so out of sight
        assertTrue(ModConfig.get().useTeamColor);
    }

    @Test
    void profilesResetAndCloseKeepEditingTheLiveConfig() throws Exception {
        click("Extra");
        click("Damage Numbers");
        // The profile holds damage numbers off; the toggle after it changes only the live config.
        click("Save Profile 1");
        click("Damage Numbers");
        assertTrue(ModConfig.get().showDamageNumbers);

        // Loading replaces the live config, and later clicks edit the loaded one, as the next
        // assertion checks.
        click("Load Profile 1");
        assertFalse(ModConfig.get().showDamageNumbers);
        click("Heal Numbers");
        assertFalse(ModConfig.get().showHealNumbers, "edits after a load reach the loaded config");

        click("Reset to Defaults");
        assertTrue(ModConfig.get().showDamageNumbers);
        click("Animated HP Drain");
        assertFalse(ModConfig.get().smoothHp, "edits after a reset reach the new config");

        click("General");
        click("Bar");
        // Setting the dispatcher to HEARTS directly means the BAR seen after closing can only come
        // from closing applying the config's mode.
        HealthRenderDispatcher.setMode(HealthRenderDispatcher.Mode.HEARTS);
        click("✖");
        assertNull(mc.screen);
        assertEquals(HealthRenderDispatcher.Mode.BAR, HealthRenderDispatcher.getMode(), "closing applies the mode");
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("healthindicator.json"));
        // The saved file writes each key and value with a space after the colon.
        assertTrue(saved.contains("\"smoothHp\": false") && saved.contains("\"displayMode\": \"BAR\""), saved);
    }

    @Test
    void groupScreenAddsRefusesEmptyNamesRemovesAndGoesBack() {
        HealthIndicatorScreen configScreen = (HealthIndicatorScreen) mc.screen;
        click("Extra");
        click("Manage Groups...");
        assertInstanceOf(GroupManagerScreen.class, mc.screen);

        // The player field has focus when the screen opens, so the first typed text is the player
        // name.
        type("Alex");
        // Clicking 12 px below a label focuses the field under it.
        click("Group", 1, 12);
        type("Red");
        click("Color (RRGGBB)", 1, 12);
        type("#FF0000");
        click("Add");
        assertEquals("Red", ModConfig.get().playerGroups.get("Alex"));
        assertEquals(0xFF0000, ModConfig.get().groupColors.get("Red"));
        find("Alex → Red");

        // With the name empty, Add adds nothing and the map keeps one entry.
        click("Add");                     // the player field was cleared
        assertEquals(1, ModConfig.get().playerGroups.size());

        // The group field still holds Red from the last add, so only player and colour are
        // entered.
        click("Player", 1, 12);
        type("Bob");
        click("Color (RRGGBB)", 1, 12);
        // Backspace turns #FF0000 into #FF000 and the Z makes it #FF000Z, which is not hex; Enter
        // then submits like Add.
        mc.screen.keyPressed(new KeyEvent(InputConstants.KEY_BACKSPACE, 0, 0));
        type("Z");
        mc.screen.keyPressed(new KeyEvent(InputConstants.KEY_ENTER, 0, 0));
        assertEquals("Red", ModConfig.get().playerGroups.get("Bob"));
        assertEquals(0xFF0000, ModConfig.get().groupColors.get("Red"), "a colour that is not hex leaves it as it was");

        // The first ✖ drawn is on Alex's row, removing his entry.
        click("✖");
        assertFalse(ModConfig.get().playerGroups.containsKey("Alex"));
        click("◀ Back");
        assertSame(configScreen, mc.screen);
    }
}
