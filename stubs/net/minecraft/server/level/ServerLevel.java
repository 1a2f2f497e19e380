// Stand-in for Minecraft's ServerLevel (the game server is not available here).
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public Iterable<Entity> getAllEntities() { return entities; }
}
