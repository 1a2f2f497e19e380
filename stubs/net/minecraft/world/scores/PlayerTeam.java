// Stand-in for Minecraft's PlayerTeam (the game is not available here): a named team with an optional colour.
package net.minecraft.world.scores;

import java.util.Optional;

public class PlayerTeam extends Team {
    private final String name;
    private TeamColor color;

    public PlayerTeam(String name) { this.name = name; }

    public void setColor(TeamColor color) { this.color = color; }

    @Override
    public Optional<TeamColor> getColor() { return Optional.ofNullable(color); }
}
