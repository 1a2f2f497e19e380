// Stand-in for Minecraft's Entity (the game is not available here): identity, position, size, team and the
// flags the mod reads, set by the host.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private final UUID uuid;
    private final Component name;
    private final float bbHeight;
    private double x, y, z;
    private PlayerTeam team;
    private boolean crouching, invisible;
    /** The stand-in level holds no blocks: the host marks an entity that stands behind a wall. */
    public boolean behindWall;

    protected Entity(String name, UUID uuid, float bbHeight) {
        this.name = Component.literal(name);
        this.uuid = uuid;
        this.bbHeight = bbHeight;
    }

    public UUID getUUID() { return uuid; }

    public Component getName() { return name; }

    public float getBbHeight() { return bbHeight; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public PlayerTeam getTeam() { return team; }

    public void setTeam(PlayerTeam team) { this.team = team; }

    public boolean isCrouching() { return crouching; }

    public void setShiftKeyDown(boolean crouching) { this.crouching = crouching; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }
}
