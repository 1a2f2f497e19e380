// Stand-in for Fabric API's HudElementRegistry (Fabric API is not available here): the host's HUD pass draws
// every element in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.put(id, element); }

    /** Called by the host once per HUD frame. */
    public static void render(GuiGraphicsExtractor context, float tickDelta) {
        ELEMENTS.values().forEach(element -> element.render(context, tickDelta));
    }
}
