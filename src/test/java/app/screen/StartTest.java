/*
 * Starts the game in a test window and checks what the player sees first. It checks that the
 * loading screen is followed by a mode menu showing the version, at the default size and in a
 * wider window. It also checks that the other main menu is used when hand-cursor help is off, and
 * that a start with no saved game logs no error. Each test passes GameWindow.run a script that is
 * called after every frame and returns true once the expected screen has been reached. Static
 * settings a test changes are put back in a finally block, so later tests in the same JVM start
 * from the defaults.
 */
package app.screen;

import static app.testing.StageSteps.button;
import static app.testing.StageSteps.stage;
import static app.testing.StageSteps.steps;
import static app.testing.StageSteps.tap;
import static app.testing.StageSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.testing.GameWindow;
import com.badlogic.gdx.Input.Keys;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  /** Whether a label on show gives the game's version. */
  private static boolean versionShown() {
    // Searches every visible label below the stage root, so a version label inside an invisible
    // group does not count.
    return texts(stage().getRoot()).stream().anyMatch(text -> text.contains(GameConfig.version));
  }

  @Test
  public void startShowsLoadingThenMainMenu() {
    // A one-element array lets the frame lambda update it. The frame-0 check below runs once only,
    // while this flag records that the loading screen was on show in at least one frame.
    boolean[] sawLoading = new boolean[1];
    GameWindow.run(600, (session, frame) -> {
      if (frame == 0) assertTrue(session.getScreen() instanceof LoadingScreen);
      sawLoading[0] |= session.getScreen() instanceof LoadingScreen;
      // Returns false to keep the run going until the mode menu appears; if it never does within
      // 600 frames, run fails.
      if (!(session.getScreen() instanceof ModeSelectScreen)) return false;
      assertTrue("no version label", versionShown());
      return true;
    });
    assertTrue(sawLoading[0]);
  }

  /** In a window 720 px wide, as many phones' screens are, the game starts too. */
  @Test
  public void startInAWiderWindowReachesTheMainMenu() {
    // The next run reads this when it sizes its window, so it is set before the call and reset
    // afterwards.
    GameWindow.windowWidth = 720;
    GameWindow.windowHeight = 1200;
    try {
      GameWindow.run(600, (session, frame) -> session.getScreen() instanceof ModeSelectScreen && versionShown());
    } finally {
      GameWindow.windowWidth = 480;
      GameWindow.windowHeight = 800;
    }
  }

  /** GameConfig.handCursorHelpEnabled, which no code changes, picks the other main menu. */
  @Test
  public void withoutHandCursorHelpTheMainMenuIsMainMenuScreen() {
    GameConfig.handCursorHelpEnabled = false;
    boolean[] left = new boolean[1];
    try {
      // Each step runs once a frame until it returns true. A tap returns true at once, so the
      // following step checks the screen that the tap led to.
      GameWindow.run(900, steps(
          s -> {
            if (!(s.getScreen() instanceof MainMenuScreen)) return false;
            assertTrue("no version label", versionShown());
            return tap(button(Assets.btnPlay));
          },
          s -> {
            assertEquals(PlayerCountScreen.class, s.getScreen().getClass());
            return tap(button(Assets.btnBack));
          },
          s -> {
            assertEquals(MainMenuScreen.class, s.getScreen().getClass());
            // If the back key makes the game exit, no later frame runs the last step. run then
            // returns without error, because it rethrows only a recorded failure, and left records
            // that this point was reached.
            GameWindow.press(Keys.BACK);
            return left[0] = true;
          },
          s -> {
            // Reached only if the game still renders a frame after the back key has been pressed.
            throw new AssertionError("the back key did not leave the game");
          }));
    } finally {
      GameConfig.handCursorHelpEnabled = true;
    }
    assertTrue(left[0]);
  }

  /** On a fresh install no game was ever saved: the start finds nothing to resume, with no error. */
  @Test
  public void freshInstallStartsWithNothingToResume() {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    GameWindow.run(600, log, (session, frame) -> {
      if (frame == 0) GamePrefs.prefs.remove("game_state"); // as on a fresh install
      return session.getScreen() instanceof ModeSelectScreen;
    });
    // The log receives everything written to System.err during the run, so this also catches a
    // load error that is only printed.
    assertFalse("the load failed", log.toString().contains("Can't load saved game"));
    assertFalse(GameConfig.showHelpDialog);
  }
}
