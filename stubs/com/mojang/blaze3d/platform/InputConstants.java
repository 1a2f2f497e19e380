// Stand-in for Minecraft's InputConstants (the host is not available here): the GLFW key codes used.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_X = 88;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_ENTER = 257;
    public static final int KEY_BACKSPACE = 259;

    private InputConstants() {}
}
