package com.callara.healthindicator.effects;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.TeamColor;

public class TeamColorResolver {

    /** Default white color when no team is found (full alpha). */
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    /**
     * Returns an ARGB color int based on the entity's scoreboard team, or
     * white if no team/color is set.
     *
     * @param entity the entity to check
     * @return ARGB color int (e.g. 0xFFRRGGBB)
     */
    public static int resolve(LivingEntity entity) {
        PlayerTeam team = entity.getTeam();
        if (team == null) return DEFAULT_COLOR;

        Optional<TeamColor> colorOpt = team.getColor();

        // Handles a null Optional as well as an empty one.
        if (colorOpt != null && !colorOpt.isEmpty()) {
            int rgb = colorOpt.get().rgb();
            // The team color carries no alpha. OR-ing in 0xFF000000 makes it opaque, so 0x55FF55
            // becomes 0xFF55FF55.
            return 0xFF000000 | rgb;   // fully opaque
        }

        return DEFAULT_COLOR;
    }

    /**
     * Returns the given color's RGB part with full alpha.
     */
    public static int toTextColor(int argb) {
        // & binds tighter than |, so this keeps the RGB and forces alpha to 0xFF. For example,
        // 0x80FF0000 becomes 0xFFFF0000.
        return argb & 0x00FFFFFF | 0xFF000000;
    }
}
