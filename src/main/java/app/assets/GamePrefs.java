/*
 * Moves game data between one libGDX preferences file and the static fields of GameConfig,
 * SavedGame and StatsCounter. The load methods copy stored values into those fields. The save
 * helpers write one key and flush at once, and saveBoolean also mirrors setting keys into
 * GameConfig so they apply without a reload. loadGameState fills SavedGame only for a game in
 * progress; on an unusable save it turns off GameConfig.showHelpDialog and returns early. Because
 * prefs is opened in a static initializer, the class must not be touched before Gdx.app exists.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import app.data.DiceState;
import app.data.PawnState;
import app.data.SavedGame;
import app.data.TeamState;
import app.model.GameState;
import app.ai.StatsCounter;

/**
 * Preferences wrapper to save and load game settings.
 *
 * @see StatsCounter
 */
public class GamePrefs {
  /**
   * AdsLoader's ad cache shares this same object, so any flush also saves changes made elsewhere
   * that are still pending.
   */
  public static Preferences prefs =
      Gdx.app.getPreferences("horseracechess.prefs");

  /**
   * The save is marked GAME_OVER rather than deleted, so loadGameState returns early. Team and
   * pawn keys are left in storage.
   */
  public static void clearGameState() {
    prefs.remove("current_team");
    prefs.putString("game_state", GameState.GAME_OVER.toString());
    prefs.flush();
    // Nothing is left to resume, so Play goes straight to the setup.
    GameConfig.showHelpDialog = false;
  }

  /**
   * Counters never saved read as 0.
   */
  public static void loadTrophyStats() {
    StatsCounter.trophies = prefs.getInteger("num_trophy", 0);
    StatsCounter.matches = prefs.getInteger("num_match", 0);
    StatsCounter.horseKills = prefs.getInteger("num_kill_horse", 0);
    StatsCounter.horseDeaths = prefs.getInteger("num_die_horse", 0);
  }

  public static void loadGameState() {
    Json json = new Json();
    // The stored value is a JSON string holding an enum constant name. valueOf throws
    // IllegalArgumentException for any other name.
    // A value never stored (a fresh install) reads as GAME_OVER, so there is nothing to resume.
    SavedGame.gameState = GameState.valueOf(json.fromJson(String.class, prefs.getString("game_state", GameState.GAME_OVER.toString())));
    if (SavedGame.gameState == GameState.START || SavedGame.gameState == GameState.GAME_OVER) {
      // Invalid state to load games [START/GAME_OVER]
      GameConfig.showHelpDialog = false;
      return;
    }
    // A missing key reads as 0 and, like 2, takes the two-dice branch. Only exactly 1 reads the
    // single "dice" key.
    SavedGame.numDice = prefs.getInteger("num_dice");
    if (SavedGame.numDice == 1) {
      // An early return leaves SavedGame fields set by this or an earlier call in place; only
      // showHelpDialog marks the failure.
      SavedGame.dice = json.fromJson(DiceState.class, prefs.getString("dice"));
      if (SavedGame.dice == null) {
        // Corrupted dice state
        GameConfig.showHelpDialog = false;
        return;
      }
    } else {
      SavedGame.dice1 = json.fromJson(DiceState.class, prefs.getString("dice1"));
      SavedGame.dice2 = json.fromJson(DiceState.class, prefs.getString("dice2"));
      if (SavedGame.dice1 == null || SavedGame.dice2 == null) {
        // Corrupted dice state
        GameConfig.showHelpDialog = false;
        return;
      }
    }
    // From here on nothing is checked. Missing integers and booleans read as 0 and false, and a
    // missing current team reads as an empty string.
    SavedGame.numPlayers = prefs.getInteger("num_player");
    SavedGame.numComputers = prefs.getInteger("num_computer");
    SavedGame.kickedHorse = prefs.getBoolean("is_kicked_horse");
    SavedGame.showHelpAuto = prefs.getBoolean("show_dialog_help_auto");
    SavedGame.showHelpHandCursor = prefs.getBoolean("show_dialog_help_handcursor");
    SavedGame.currentTeam = prefs.getString("current_team");
    // All four colours are read, whatever num_player holds.
    loadTeams(json);
  }

  /**
   * Once this runs, the defaults here apply rather than GameConfig's starting values. For example,
   * help_online and turn_bonus2 default to true here, although GameConfig starts them false.
   */
  public static void loadSettings() {
    // Sound is stored as a flag and becomes full volume or silence. speed2x likewise becomes 2f or
    // 1f.
    GameConfig.soundVolume = prefs.getBoolean("sound", true) ? 1f : 0f;
    GameConfig.autoDice = prefs.getBoolean("auto_dice", false);
    GameConfig.autoHorse = prefs.getBoolean("auto_horse", false);
    GameConfig.tipEnabled = prefs.getBoolean("tip", true);
    GameConfig.helpOnline = prefs.getBoolean("help_online", true);
    GameConfig.gameSpeed = prefs.getBoolean("speed2x", false) ? 2f : 1f;
    GameConfig.turnBonus1 = prefs.getBoolean("turn_bonus1", false);
    GameConfig.turnBonus2 = prefs.getBoolean("turn_bonus2", true);
    GameConfig.respectUpPosition = prefs.getBoolean("respect_up_position", false);
    GameConfig.oneMoveAtFinish = prefs.getBoolean("one_move_at_finish", false);
    GameConfig.pureRandom = prefs.getBoolean("pure_random", false);
  }

  /**
   * Reads twenty keys: a team record and four pawns for each of red, blue, yellow and green.
   */
  private static void loadTeams(Json json) {
    SavedGame.teamRed = json.fromJson(TeamState.class, prefs.getString("team_red"));
    SavedGame.red1 = json.fromJson(PawnState.class, prefs.getString("red_1"));
    SavedGame.red2 = json.fromJson(PawnState.class, prefs.getString("red_2"));
    SavedGame.red3 = json.fromJson(PawnState.class, prefs.getString("red_3"));
    SavedGame.red4 = json.fromJson(PawnState.class, prefs.getString("red_4"));
    SavedGame.teamBlue = json.fromJson(TeamState.class, prefs.getString("team_blue"));
    SavedGame.blue1 = json.fromJson(PawnState.class, prefs.getString("blue_1"));
    SavedGame.blue2 = json.fromJson(PawnState.class, prefs.getString("blue_2"));
    SavedGame.blue3 = json.fromJson(PawnState.class, prefs.getString("blue_3"));
    SavedGame.blue4 = json.fromJson(PawnState.class, prefs.getString("blue_4"));
    SavedGame.teamYellow = json.fromJson(TeamState.class, prefs.getString("team_yellow"));
    SavedGame.yellow1 = json.fromJson(PawnState.class, prefs.getString("yellow_1"));
    SavedGame.yellow2 = json.fromJson(PawnState.class, prefs.getString("yellow_2"));
    SavedGame.yellow3 = json.fromJson(PawnState.class, prefs.getString("yellow_3"));
    SavedGame.yellow4 = json.fromJson(PawnState.class, prefs.getString("yellow_4"));
    SavedGame.teamGreen = json.fromJson(TeamState.class, prefs.getString("team_green"));
    SavedGame.green1 = json.fromJson(PawnState.class, prefs.getString("green_1"));
    SavedGame.green2 = json.fromJson(PawnState.class, prefs.getString("green_2"));
    SavedGame.green3 = json.fromJson(PawnState.class, prefs.getString("green_3"));
    SavedGame.green4 = json.fromJson(PawnState.class, prefs.getString("green_4"));
  }

  // ------ ------ ------ ------ //
  //         SAVE DATA            //
  // ------ ------ ------ ------ //

  public static void saveInt(String key, int value) {
    // Each call flushes, so a run of these saves writes storage once per key. Code that sets many
    // keys, like loadAds, writes to prefs directly and flushes once.
    prefs.putInteger(key, value);
    prefs.flush();
  }

  public static void saveString(String key, String value) {
    prefs.putString(key, value);
    prefs.flush();
  }

  /**
   * A setting read in loadSettings needs a matching branch below. Otherwise a change saved here
   * stays out of GameConfig until loadSettings runs again.
   */
  public static void saveBoolean(String key, boolean value) {
    prefs.putBoolean(key, value);
    prefs.flush();

    // Listed keys are mirrored into GameConfig so the running game sees them at once. Other keys,
    // "change_name_toast" among them, are read from prefs where they are used.
    if(key.equals("sound")) {
      GameConfig.soundVolume = value ? 1f : 0f;
    } else if(key.equals("auto_dice")) {
      GameConfig.autoDice = value;
    } else if(key.equals("auto_horse")) {
      GameConfig.autoHorse = value;
    } else if(key.equals("tip")) {
      GameConfig.tipEnabled = value;
    } else if(key.equals("help_online")) {
      GameConfig.helpOnline = value;
    } else if(key.equals("speed2x")) {
      GameConfig.gameSpeed = value ? 2f : 1f;
    } else if(key.equals("turn_bonus1")) {
      GameConfig.turnBonus1 = value;
    } else if(key.equals("turn_bonus2")) {
      GameConfig.turnBonus2 = value;
    } else if(key.equals("respect_up_position")) {
      GameConfig.respectUpPosition = value;
    } else if(key.equals("one_move_at_finish")) {
      GameConfig.oneMoveAtFinish = value;
    } else if(key.equals("pure_random")) {
      GameConfig.pureRandom = value;
    }
  }
}
