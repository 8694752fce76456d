/*
 * Static slots for one loaded match: the game state and player counts, three die snapshots, one
 * TeamState per colour, one PawnState for each of the sixteen horses, the colour to move and three
 * flags. All fields are static, so only one saved match exists at a time. clear resets every slot.
 */
package app.data;

import app.model.GameState;

/**
 * The saved match, filled by GamePrefs.loadGameState and consumed by LudoGame when it resumes.
 */
public class SavedGame {

    public static GameState gameState;
    /**
     * numDice, numPlayers and numComputers read 0 both before a load and after clear.
     */
    public static int numDice;
    public static int numPlayers;
    public static int numComputers;
    public static DiceState dice;
    public static DiceState dice1;
    public static DiceState dice2;
    public static TeamState teamRed;
    public static TeamState teamBlue;
    public static TeamState teamYellow;
    public static TeamState teamGreen;
    public static PawnState red1;
    public static PawnState red2;
    public static PawnState red3;
    public static PawnState red4;
    public static PawnState blue1;
    public static PawnState blue2;
    public static PawnState blue3;
    public static PawnState blue4;
    public static PawnState yellow1;
    public static PawnState yellow2;
    public static PawnState yellow3;
    public static PawnState yellow4;
    public static PawnState green1;
    public static PawnState green2;
    public static PawnState green3;
    public static PawnState green4;
    public static String currentTeam;
    public static boolean kickedHorse;
    public static boolean showHelpAuto;
    public static boolean showHelpHandCursor;

    /** Drops the loaded match once it has been restored. */
    public static void clear() {
        // After this call every field reads as if nothing had been loaded: references are null,
        // counts are zero and flags are false.
        gameState = null;
        numDice = 0;
        numPlayers = 0;
        numComputers = 0;
        dice = null;
        dice1 = null;
        dice2 = null;
        teamRed = null;
        teamBlue = null;
        teamYellow = null;
        teamGreen = null;
        red1 = null;
        red2 = null;
        red3 = null;
        red4 = null;
        blue1 = null;
        blue2 = null;
        blue3 = null;
        blue4 = null;
        yellow1 = null;
        yellow2 = null;
        yellow3 = null;
        yellow4 = null;
        green1 = null;
        green2 = null;
        green3 = null;
        green4 = null;
        currentTeam = null;
        kickedHorse = false;
        showHelpAuto = false;
        showHelpHandCursor = false;
    }
}
