package app.assets;

import java.util.ArrayList;

import app.model.GameContext;
import app.model.MatchType;
import app.model.Option;

import com.badlogic.gdx.math.Vector2;

/**
 * Shared game options and state.
 * </p>
 * Some (but not all) options are loaded from the preferences.
 */
public class GameConfig {
    /**
     * These are defaults. GamePrefs.loadSettings overwrites sound, speed, help_online and the game
     * options from tipEnabled down when preferences load.
     */
    public static int screenWidth = 480;

    public static int screenHeight = 800;

    public static float scale = 1f;
    public static int diceCount = 1;
    public static int maxPlayers = 3;
    public static int maxComputers = 2;
    /**
     * Whether the last local winner was a human player.
     */
    public static boolean winnerIsHuman = true;
    public static String defaultTeam = "RED";
    public static boolean showHelpDialog = true;
    public static boolean online = false;
    public static ArrayList<Vector2> players;
    public static int currentPlayerIndex = 1;
    public static Option currentTeamColor = Option.RED;
    public static Option winningTeam = null;
    public static Option lastTurnTeam = null;
    public static Option pendingTeam = null;

    /* Audio settings */
    public static float soundVolume = 1f; // 0..1

    /* Game settings */
    public static float gameSpeed = 1f; // 1x vs 2x
    /**
     * luckyRollChance, unlike the options around it, is never read from preferences by
     * GamePrefs.
     */
    public static boolean tipEnabled = true;
    public static boolean autoDice = false;
    public static boolean autoHorse = false;
    public static boolean turnBonus1 = false;
    /**
     * loadSettings defaults this to true when the key is unset, unlike the false here.
     */
    public static boolean turnBonus2 = false;
    public static boolean respectUpPosition = false;
    public static boolean oneMoveAtFinish = false;
    /**
     * Percent chance that a roll with no horse in play is steered to a lucky result (see Dice).
     */
    public static int luckyRollChance = 30;
    public static boolean pureRandom = false;
    public static boolean handCursorHelpEnabled = true;
    public static boolean helpOnline = false;
    public static String playerName = "";
    /**
     * Set when an online win raised the level; ResultScreen then shows LevelUpDialog.
     */
    public static boolean levelUpPending = false;
    /**
     * GameUtils.clearOnlineCode resets this to empty together with the stored "online_code".
     */
    public static String onlineCode = "";
    public static MatchType gameMode = MatchType.QUICK;

    public static GameContext currentScreen = GameContext.MENU;
    public static boolean paused = false;

    public static String version = "6.1.6";
    public static boolean debugMode = false;
}
