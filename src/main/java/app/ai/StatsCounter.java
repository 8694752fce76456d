/*
 * Counts trophies, matches and horse kills and deaths in memory and saves each new total under its
 * key, but only in single-die games with three players.
 */
package app.ai;

import app.assets.GameConfig;
import app.assets.GamePrefs;

public class StatsCounter {

    public static int trophies;
    public static int matches;
    public static int horseKills;
    public static int horseDeaths;

    /**
     * Increment stat
     *
     * @param key Key
     */
    public static void incrementStat(String key) {
        if (GameConfig.diceCount == 1 && GameConfig.maxPlayers == 3) {
            if (GameConfig.maxPlayers > 0) {
                // Counters are incremented before saving, and any other key is ignored.
                if (key.equals("num_trophy")) {
                    GamePrefs.saveInt(key, ++trophies);
                } else if (key.equals("num_match")) {
                    GamePrefs.saveInt(key, ++matches);
                } else if (key.equals("num_kill_horse")) {
                    GamePrefs.saveInt(key, ++horseKills);
                } else if (key.equals("num_die_horse")) {
                    GamePrefs.saveInt(key, ++horseDeaths);
                }
            }
        }
    }
}
