// Stand-in for Fabric API's KeyBindingHelper (Fabric API is not available here).
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) { return keyMapping; }
}
