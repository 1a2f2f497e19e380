// Stand-in for Minecraft's Team (the game is not available here).
package net.minecraft.world.scores;

import java.util.Optional;

public abstract class Team {
    public abstract Optional<TeamColor> getColor();
}
