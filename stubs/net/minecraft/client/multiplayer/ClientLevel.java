// Stand-in for Minecraft's ClientLevel (the game is not available here): the entities this client sees.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public Iterable<Entity> entitiesForRendering() { return entities; }
}
