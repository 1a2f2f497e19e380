/*
 * Plain static counters for kills, deaths and damage dealt, zeroed together by reset().
 */
package com.callara.healthindicator.data;

public class SessionStats {
    public static int kills = 0;
    public static int deaths = 0;
    public static float damageDealt = 0f;

    public static void reset() {
        kills = 0;
        deaths = 0;
        damageDealt = 0f;
    }
}
