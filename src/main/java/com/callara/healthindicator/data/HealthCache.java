/*
 * Keeps client-side health per entity UUID in concurrent static maps: the last reported snapshot,
 * an eased display value for animated bars, short-lived damage and heal numbers, and the time of
 * the last report. update() feeds all of them and readers query by UUID. tick() must be called
 * regularly so entities that stopped reporting for 30 seconds are dropped. remove drops one
 * entity's snapshot, display value and numbers; clear empties all four maps.
 */
package com.callara.healthindicator.data;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HealthCache {

    private static final Map<UUID, HealthSnapshot> CACHE           = new ConcurrentHashMap<>();
    private static final Map<UUID, Float>          DISPLAYED_HP    = new ConcurrentHashMap<>();
    /**
     * amount is always positive; isHeal carries the direction, and offsetX and offsetZ are random
     * values in [-0.6, 0.6).
     */
    public record DamageNumber(float amount, long spawnTime, float offsetX, float offsetZ, boolean isHeal) {}
    private static final Map<UUID, List<DamageNumber>> DAMAGE_NUMBERS  = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_UPDATED = new ConcurrentHashMap<>();


    public record HealthSnapshot(
            float current,
            float max,
            float absorption
    ) {
        /** Fraction 0.0–1.0 */
        public float percent() {
            if (max <= 0) return 0f;
            // Overheal is capped, so 24 of 20 HP gives 1.0; a max of zero or less gives 0 instead
            // of dividing.
            return Math.clamp(current / max, 0f, 1f);
        }

        /** Fraction 0.0–1.0 relative to a custom total (e.g. including absorption) */
        public float percentOf(float total) {
            if (max <= 0) return 0f;
            // Divides the given total by max, so 24 total over 20 max clamps to 1.0.
            return Math.clamp(total / max, 0f, 1f);
        }

        /** Total effective health (current + absorption) */
        public float totalVisible() { return current + absorption; }

        /** Number of full hearts (1 heart = 2 HP) */
        public int heartCount() { return Math.round(current / 2f); }

        /**
         * These cut-offs are fixed and do not read the ModConfig thresholds.
         */
        public boolean isLow() { return percent() < 0.30f; }
        public boolean isCritical() { return percent() < 0.15f; }
    }

    /** Stores new health data and spawns a damage/heal number when the total changes noticeably. */
    public static void update(UUID uuid, float current, float max, float absorption) {
        // Refreshed on every call, even when nothing changed, which keeps tick() from expiring an
        // entity that is still reporting.
        LAST_UPDATED.put(uuid, System.currentTimeMillis());
        float newTotal = current + absorption;
        HealthSnapshot oldSnap = CACHE.get(uuid);
        
        // The first report for a UUID has nothing to compare against, so it never spawns a number.
        if (oldSnap != null) {
            float oldTotal = oldSnap.current() + oldSnap.absorption();
            float diff = newTotal - oldTotal;
            // Absorption counts toward the total, so a drop from 20 to 17.5 spawns a 2.5 damage
            // number, while a change of 0.25 is ignored.
            if (Math.abs(diff) >= 0.5f) {
                List<DamageNumber> list = DAMAGE_NUMBERS.computeIfAbsent(uuid, k -> new CopyOnWriteArrayList<>());
                float ox = (float) (Math.random() - 0.5) * 1.2f;
                float oz = (float) (Math.random() - 0.5) * 1.2f;
                list.add(new DamageNumber(Math.abs(diff), System.currentTimeMillis(), ox, oz, diff > 0));
            }
        }
        CACHE.put(uuid, new HealthSnapshot(current, max, absorption));
        // putIfAbsent seeds the display value only once; later updates leave it for getSmoothedHp
        // to move.
        DISPLAYED_HP.putIfAbsent(uuid, current);
    }
    
    public static List<DamageNumber> getDamageNumbers(UUID uuid) {
        List<DamageNumber> list = DAMAGE_NUMBERS.get(uuid);
        if (list == null) return Collections.emptyList();
        long now = System.currentTimeMillis();
        // Expired numbers (older than 1.5 s) are pruned only when read. The returned list is the
        // live one that update() keeps appending to.
        list.removeIf(dn -> (now - dn.spawnTime()) > 1500L);
        return list;
    }

    public static HealthSnapshot get(UUID uuid) {
        return CACHE.get(uuid);
    }

    /**
     * Returns the smoothed display HP for smooth bar animation.
     */
    public static float getSmoothedHp(UUID uuid, float realHp, float speed) {
        // An unseen UUID starts at realHp, so its first call returns realHp with no animation.
        float displayed = DISPLAYED_HP.getOrDefault(uuid, realHp);
        // Lerp toward real HP
        float diff = realHp - displayed;
        // Example: displayed 20, real 10, speed 0.12 gives 18.8 after one call; speeds above 1 are
        // capped so the step never overshoots.
        displayed += diff * Math.min(1f, speed);
        // Snap if close enough
        if (Math.abs(diff) < 0.04f) displayed = realHp;
        // The snap test uses the gap from before the step, so a gap under 0.04 lands exactly on
        // realHp instead of creeping toward it forever.
        DISPLAYED_HP.put(uuid, displayed);
        return displayed;
    }

    public static void resetSmoothed(UUID uuid) {
        // The next getSmoothedHp call then starts at the real value and jumps instead of easing.
        DISPLAYED_HP.remove(uuid);
    }

    public static void remove(UUID uuid) {
        CACHE.remove(uuid);
        DISPLAYED_HP.remove(uuid);
        DAMAGE_NUMBERS.remove(uuid);
    }

    public static void clear() {
        CACHE.clear();
        DISPLAYED_HP.clear();
        DAMAGE_NUMBERS.clear();
        LAST_UPDATED.clear();
    }
    
    private static int tickCounter = 0;
    
    public static void tick() {
        // Only every 100th call does the sweep; the others return at once.
        if (++tickCounter % 100 != 0) return;
        long now = System.currentTimeMillis();
        // Returning true removes the timestamp entry itself, while the lambda drops the same UUID
        // from the other three maps.
        LAST_UPDATED.entrySet().removeIf(e -> {
            if (now - e.getValue() > 30000L) { // 30 seconds timeout
                UUID id = e.getKey();
                CACHE.remove(id);
                DISPLAYED_HP.remove(id);
                DAMAGE_NUMBERS.remove(id);
                return true;
            }
            return false;
        });
    }
}
