/*
 * Tests the mode menu's Online button against a version stored in Firestore under config/app. A
 * newer server version must open an update dialog whose buttons ask to open store links, and the
 * game's own version must lead on to the online menu. Each test writes the server version before
 * starting the game. It then waits, through menu(), until the menu has been drawn once, the player
 * is signed in and the version has been loaded.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;
import app.dialog.UpdateDialog;
import app.match.Session;
import app.online.Connection;
import app.testing.GameWindow;
import app.testing.StageSteps;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ModeSelectScreen's Online button against the version in config/app, and the store links. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
  /**
   * Set on the first call that sees the mode menu, so menu() returns the screen only from the
   * second such frame on, after it has been laid out and drawn.
   */
  private boolean menuDrawn;

  /** Puts the server's version where the repository loads it from when the game starts. */
  private static void serverVersion(String version) {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    // Called before GameWindow.run, so the value is written before the test's Session is created.
    db.runTransaction(t -> t.set(db.collection("config").document("app"), Map.of("version", version)));
  }

  /** The mode menu once drawn, with the player signed in and the version loaded; else null. */
  private ModeSelectScreen menu(Session session) {
    Connection connection = session.getConnection();
    if (!(session.getScreen() instanceof ModeSelectScreen)) return null;
    boolean drawn = menuDrawn;
    menuDrawn = true;
    // The version stays empty until it has been loaded, so both the sign-in and the version fetch
    // must have finished.
    return drawn && GameUtils.hasPlayerInfo(connection) && !connection.getVersion().isEmpty()
        ? (ModeSelectScreen) session.getScreen() : null;
  }

  @Test
  public void newerServerVersionOpensUpdateDialogWhoseButtonOpensTheStore() {
    serverVersion("6.2.0");
    UpdateDialog[] dialog = new UpdateDialog[1];
    GameWindow.run(600, (session, frame) -> {
      ModeSelectScreen menu = menu(session);
      if (menu == null) return false;
      if (dialog[0] == null) {
        GameWindow.tap(StageSteps.button(Assets.btnOnline));
        // Only the stage's top-level actors are searched. If no UpdateDialog is among them, the
        // next line fails with a NullPointerException.
        for (Actor a : menu.stage.getActors()) if (a instanceof UpdateDialog) dialog[0] = (UpdateDialog) a;
        assertTrue(dialog[0].isVisible());
        // While the dialog is open, the tap must leave the same screen on show.
        assertSame(menu, session.getScreen());
        return false; // its button is tapped once the dialog has been drawn
      }
      // Gdx.app reports Android during this tap, so the Android store link is expected, and it
      // must be the only link opened.
      assertEquals(List.of("market://details?id=com.example.boardgame"),
          GameWindow.tapForLinks(StageSteps.button(Assets.btnUpdate), ApplicationType.Android));
      assertFalse(dialog[0].isVisible());

      assertEquals(List.of("market://search?q=pub:Example+Games"),
          GameWindow.tapForLinks(StageSteps.button(Assets.btnMore), ApplicationType.Android));
      return true;
    });
  }

  @Test
  public void equalServerVersionEntersOnlineMenu() {
    serverVersion(GameConfig.version);
    GameWindow.run(600, (session, frame) -> {
      // Checked first, so the frame after the tap that switched screens ends the test.
      if (session.getScreen() instanceof OnlineMenuScreen) return true; // and it was drawn
      ModeSelectScreen menu = menu(session);
      if (menu == null) return false;
      GameWindow.tap(StageSteps.button(Assets.btnOnline));
      // The screen switches inside the tap itself, before any further frame renders.
      assertTrue(session.getScreen() instanceof OnlineMenuScreen);
      return false;
    });
  }
}
