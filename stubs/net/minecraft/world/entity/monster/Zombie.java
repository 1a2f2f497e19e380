// Stand-in for Minecraft's Zombie (the game is not available here): a hostile mob with 20 health.
package net.minecraft.world.entity.monster;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class Zombie extends LivingEntity implements Enemy {
    public Zombie() { super("Zombie", UUID.randomUUID(), 1.95f, 20f); }
}
