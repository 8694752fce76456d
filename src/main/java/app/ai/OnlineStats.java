package app.ai;

import app.assets.GameConfig;
import app.assets.GamePrefs;
import helpers.Checksum;
import app.model.MatchType;

/**
 * Online stats kept in preferences, guarded by a checksum over all five values.
 */
public class OnlineStats {

    /**
     * Numeric level derived from accumulated points.
     * Bounded to the range 0..9999.
     */
    public static int level;

    /**
     * Total online score accumulated.
     */
    public static long score;

    /**
     * Total online wins recorded.
     */
    public static int won;

    /**
     * Total online losses recorded.
     */
    public static int lost;

    /**
     * Total online quits recorded.
     */
    public static int quit;

    /**
     * Builds a checksum string from the current online stats.
     *
     * @return Computed checksum.
     */
    public static String computeChecksum() {
        // Covers level, score, won, lost and quit. Every change must reach these fields before
        // saveValue recomputes the checksum.
        return Checksum.compute(9999, level, score, won, lost, quit, 5);
    }

    /**
     * Returns the win rate as a percentage string.
     * <p>
     * Rounded to two decimal places and includes the trailing % symbol.
     * </p>
     *
     * @return Win rate percentage string.
     */
    public static String winRate() {
        int games = won + lost;
        // With no games the result is "0" with no percent sign. With 1 won and 2 lost the result
        // is 33.33%.
        if (games == 0) {
            return "0";
        }
        return roundTo((float) (won * 100) / games, 2) + "%";
    }

    /**
     * Loads online stats from preferences.
     * <p>
     * Resets stats when the checksum does not match the stored payload.
     * </p>
     */
    public static void load() {
        level = GamePrefs.prefs.getInteger("online_level", 0);
        score = GamePrefs.prefs.getLong("online_score", 0L);
        won = GamePrefs.prefs.getInteger("online_won", 0);
        lost = GamePrefs.prefs.getInteger("online_lost", 0);
        quit = GamePrefs.prefs.getInteger("online_quit", 0);
        String localChecksum = computeChecksum();
        String remoteChecksum = GamePrefs.prefs.getString("online_checksum", "");

        // Any stored set whose checksum differs from the recomputed one is wiped.
        if (!localChecksum.equals(remoteChecksum)) {
            reset();
        }
    }

    /**
     * Resets all online stats and removes persisted keys.
     */
    private static void reset() {
        level = 0;
        score = 0L;
        won = 0;
        lost = 0;
        quit = 0;
        GamePrefs.prefs.remove("online_level");
        GamePrefs.prefs.remove("online_score");
        GamePrefs.prefs.remove("online_won");
        GamePrefs.prefs.remove("online_lost");
        GamePrefs.prefs.remove("online_quit");
        GamePrefs.prefs.flush();
    }

    /**
     * Rounds a float to the requested decimal precision.
     *
     * @param x         Value to round.
     * @param precision Number of decimal places.
     * @return Rounded value.
     */
    private static float roundTo(float x, int precision) {
        return (float) ((float) Math.round(x * 100) / Math.pow(10, precision));
    }

    /**
     * Updates the numeric level based on the total score accumulated.
     */
    private static void updateLevel() {
        int oldLevel = level;

        // Inverse of score = 5 * n * (n + 1) / 2. Score 15 gives sqrt(25) = 5, so level 2, and
        // level 3 needs 30.
        level = (int)((Math.sqrt(8D * (double)score / 5D + 1D) - 1D) / 2D);

        // Bound to 0..9999
        level = Math.min(level, 9999);

        // True only when this call raised the level, false otherwise.
        GameConfig.levelUpPending = level > oldLevel;

        if (level >= 9999) {
            level = 9999;
        }

        // Also rewrites the checksum and flushes, which persists the score that addScore put.
        saveValue("online_level", level);
    }

    /**
     * Increments the online losses counter and persists the new value.
     */
    public static void onLost() {
        // Private rooms never change online stats.
        if (GameConfig.gameMode == MatchType.ROOM_PRIVATE) {
            return;
        }
        saveValue("online_lost", ++lost);
    }

    /**
     * Increments the online quits counter and persists the new value.
     */
    public static void onQuit() {
        if (GameConfig.gameMode == MatchType.ROOM_PRIVATE) {
            return;
        }
        saveValue("online_quit", ++quit);
    }

    /**
     * Adds score depending on the dice count and updates the level.
     */
    public static void addScore() {
        if (GameConfig.gameMode == MatchType.ROOM_PRIVATE) {
            return;
        }
        int points;
        // Two dice give 3 points and three dice give 6. One die or any other count gives 10.
        switch (GameConfig.diceCount) {
            case 2: {
                points = 3;
                break;
            }
            case 3: {
                points = 6;
                break;
            }
            case 1:
            default: {
                points = 10;
                break;
            }
        }
        score += points;
        // Stored without a flush or checksum. updateLevel writes both right after, so this order
        // must stay.
        GamePrefs.prefs.putLong("online_score", score);
        updateLevel();
    }

    /**
     * Persists a single stat value and refreshes the checksum.
     *
     * @param key   Preference key.
     * @param value Value to persist.
     */
    private static void saveValue(String key, Object value) {
        // Types other than Integer, Long or String are not stored, yet the checksum is still
        // rewritten.
        if (value instanceof Integer) {
            GamePrefs.prefs.putInteger(key, (Integer) value);
        } else if (value instanceof Long) {
            GamePrefs.prefs.putLong(key, (Long) value);
        } else if (value instanceof String) {
            GamePrefs.prefs.putString(key, (String) value);
        }
        // The checksum is recomputed from the in-memory fields, not from the value just stored.
        String checksum = computeChecksum();
        GamePrefs.prefs.putString("online_checksum", checksum);
        GamePrefs.prefs.flush();
    }

    /**
     * Increments the online wins counter and persists the new value.
     */
    public static void onWon() {
        if (GameConfig.gameMode == MatchType.ROOM_PRIVATE) {
            return;
        }
        saveValue("online_won", ++won);
    }

}
