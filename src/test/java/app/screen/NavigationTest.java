/*
 * Moves through the setup screens forward with OK and back with both the Back button and the back
 * key, asserting at each step which screen is shown. It then opens the result screen of a local
 * match three times through LoadingScreen and leaves it once each by Continue, Menu and the back
 * key. Each lambda is one step, and on and back return true so they can be chained with a tap
 * using &&.
 */
package app.screen;

import static app.testing.StageSteps.button;
import static app.testing.StageSteps.steps;
import static app.testing.StageSteps.tap;
import static org.junit.Assert.assertEquals;

import app.assets.Assets;
import app.assets.GameConfig;
import app.match.Session;
import app.testing.GameWindow;
import com.badlogic.gdx.Input.Keys;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The way back from every setup screen, by its Back button and by the back key, and the buttons of
 * the result screen of a local match (ui-map §11).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
  /** Fails unless the screen on show is of this type; true, so a step goes on with &&. */
  private static boolean on(Session session, Class<?> type) {
    // Compares the exact class, so a subclass of the expected screen fails too.
    assertEquals(type, session.getScreen().getClass());
    return true;
  }

  private static boolean back() {
    // Returns true so that the key press can end a step.
    GameWindow.press(Keys.BACK);
    return true;
  }

  @Test
  public void backButtonsAndBackKeysLeadBackToTheMenu() {
    // The first step waits for the mode menu; every later step acts on the screen the previous one
    // left.
    GameWindow.run(3000, steps(
        s -> s.getScreen() instanceof ModeSelectScreen && tap(button(Assets.btnPlay)),
        s -> tap(button(Assets.btnOk)),
        s -> tap(button(Assets.btnOk)),
        s -> on(s, RulesScreen.class) && tap(button(Assets.btnBack)),
        s -> on(s, ColorSelectScreen.class) && tap(button(Assets.btnOk)),
        s -> on(s, RulesScreen.class) && back(),
        s -> on(s, ColorSelectScreen.class) && tap(button(Assets.btnBack)),
        s -> on(s, PlayerCountScreen.class) && tap(button(Assets.btnOk)),
        s -> on(s, ColorSelectScreen.class) && back(),
        s -> on(s, PlayerCountScreen.class) && tap(button(Assets.btnBack)),
        s -> on(s, ModeSelectScreen.class) && tap(button(Assets.btnPlay)),
        s -> on(s, PlayerCountScreen.class) && back(),
        s -> {
          // The result screen is opened from the mode menu, the player-count screen and the mode
          // menu again, so each of its three exits is tried once.
          on(s, ModeSelectScreen.class);
          // The results of a local match, as LudoGame.goToResults opens them.
          GameConfig.defaultTeam = "GREEN";
          s.setScreen(new LoadingScreen(s, 5));
          return true;
        },
        s -> s.getScreen() instanceof MenuScreen && tap(button(Assets.btnContinue)),
        s -> {
          // Continue on the result screen led to the player-count screen.
          on(s, PlayerCountScreen.class);
          s.setScreen(new LoadingScreen(s, 5));
          return true;
        },
        s -> s.getScreen() instanceof MenuScreen && tap(button(Assets.btnMenu)),
        s -> {
          // Menu on the result screen led back to the mode menu.
          on(s, ModeSelectScreen.class);
          s.setScreen(new LoadingScreen(s, 5));
          return true;
        },
        s -> s.getScreen() instanceof MenuScreen && back(),
        s -> on(s, ModeSelectScreen.class)));
  }
}
