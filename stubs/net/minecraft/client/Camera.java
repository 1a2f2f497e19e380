// Stand-in for Minecraft's Camera (the game is not available here): a position and a rotation the host sets.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;

    public Quaternionf rotation() { return rotation; }

    public Vec3 position() { return position; }

    public void setPosition(Vec3 position) { this.position = position; }
}
