package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.match.Session;
import app.model.MatchType;
import app.online.Connection;
import app.screen.LoadingScreen;
import app.screen.RoomScreen;

/**
 * Helper based on shared parameters from multiple GUI components.
 */
public class GameUtils {
  public static boolean hasPlayerInfo(Connection client) {
    // Both the id and the name must be non-empty.
    return !client.getPlayerId().isEmpty() && !client.getPlayerName().isEmpty();
  }

  public static void clearOnlineCode() {
    // The stored code and the in-memory copy are cleared together so they stay in step.
    GamePrefs.prefs.remove("online_code");
    GamePrefs.prefs.flush();
    GameConfig.onlineCode = "";
  }

  public static Map<String, String> createPlayerParams(String userId, String userName) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("id", userId);
    params.put("name", userName);
    return params;
  }

  /**
   * Helper to create a random string from provided source string.
   * @param input picks values from this string randomly.
   * @param len the length of the string
   * @return the new randomized string.
   */
  public static String randomString(String input, int len) {
    char[] result = new char[len];
    for(int i = 0; i < len; i++) {
      result[i] = input.charAt(MathUtils.random(input.length()-1));
    }
    return new String(result);
  }

  public static String generatePlayerName() {
    String data = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    // Five characters drawn from the 62-character set, for example "Player-aB3xZ".
    return "Player-" + randomString(data, 5);
  }

  /**
   * Helper to start a game in the given mode.
   * @param client the connection to stop.
   * @param session to control game screens.
   * @param mode mode to start the game.
   * @see LoadingScreen
   */
  public static void startGame(Connection client, final Session session,
                               MatchType mode) {
    // The connection is stopped first. The screen switch is posted to run on the render thread.
    client.removeListeners();
    // Set before posting, so the mode is in place when the loading screen is built.
    GameConfig.gameMode = mode;
    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        session.setScreen(new LoadingScreen(session, 3));
      }
    });
  }

  public static void startNamedGame(Connection client, final Session session,
                                    final String gameName) {
    client.removeListeners();
    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        session.setScreen(new RoomScreen(session, gameName));
      }
    });
  }

  public static void dismissAndNavigate(String topic,
                                        LoadingDialog dialog,
                                        MessageDialog alert) {
    dialog.setVisible(false);
    alert.setMessage(topic);
  }

  public static void sortByKey(List<Map<String, String>> data,
                               final String fieldName) {
    Collections.sort(data, new Comparator<Map<String, String>>() {
      @Override
      public int compare(Map<String, String> a, Map<String, String> b) {
        String v1 = a.get(fieldName);
        String v2 = b.get(fieldName);
        // Maps lacking the field sort before all others, and two such maps compare equal.
        // Collections.sort is stable, so equal entries keep their order.
        if (v1 == null && v2 == null) {
          return 0;
        }
        if (v1 == null) {
          return -1;
        }
        if (v2 == null) {
          return 1;
        }
        return v1.compareTo(v2);
      }
    });
  }

}
