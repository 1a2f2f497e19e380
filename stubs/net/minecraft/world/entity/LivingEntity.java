// Stand-in for Minecraft's LivingEntity (the game is not available here): health, absorption, armour and
// effects, set by the host.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public abstract class LivingEntity extends Entity {
    private final float maxHealth;
    private float health, absorption;
    private int armor;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(String name, UUID uuid, float bbHeight, float maxHealth) {
        super(name, uuid, bbHeight);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.clamp(health, 0f, maxHealth); }

    public float getMaxHealth() { return maxHealth; }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float absorption) { this.absorption = Math.max(0f, absorption); }

    public int getArmorValue() { return armor; }

    public void setArmorValue(int armor) { this.armor = armor; }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return effects; }

    /**
     * Replaces a same-type effect outright, unlike Minecraft, which merges them.
     */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); }

    public boolean isDeadOrDying() { return health <= 0f; }

    /**
     * Reads only the behindWall flag, unlike Minecraft, which traces a ray through blocks.
     */
    public boolean hasLineOfSight(Entity other) { return !other.behindWall; }
}
