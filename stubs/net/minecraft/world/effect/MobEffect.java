// Stand-in for Minecraft's MobEffect (the game is not available here): an effect and its colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final int color;

    public MobEffect(int color) { this.color = color; }

    public int getColor() { return color; }
}
