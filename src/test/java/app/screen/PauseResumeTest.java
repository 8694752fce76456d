/*
 * Plays through setup into a local match, pauses the session and checks that a match can now be
 * resumed with the same state, and that the back key in the match opens the quit dialog. A second
 * run then checks that Play offers to resume, that the back key closes that offer, and that a
 * second back key on the menu leaves the game. resumable loads the stored game state and reads
 * GameConfig.showHelpDialog back as the answer.
 */
package app.screen;

import static app.testing.StageSteps.button;
import static app.testing.StageSteps.one;
import static app.testing.StageSteps.shown;
import static app.testing.StageSteps.steps;
import static app.testing.StageSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.data.SavedGame;
import app.dialog.DiceBonusHelpDialog;
import app.dialog.QuitDialog2;
import app.dialog.ResumeDialog;
import app.dialog.TeamListDialog;
import app.game.online.LudoGame;
import app.testing.GameWindow;
import com.badlogic.gdx.Input.Keys;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pausing a local match saves it, so the next start offers to resume it; the back key closes that
 * offer, and with nothing open it leaves the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {
  /** Whether the stored match can be resumed, as LoadingScreen decides it for the menu. */
  private static boolean resumable() {
    // Set to true first so that only loadGameState can clear it; the flag left afterwards is the
    // answer.
    GameConfig.showHelpDialog = true;
    try {
      GamePrefs.loadGameState();
    } catch (Exception e) {
      // A load that throws counts as nothing to resume.
      return false;
    }
    return GameConfig.showHelpDialog;
  }

  @Test
  public void pausedMatchIsOfferedAtTheNextStartAndTheBackKeyClosesTheOfferThenLeaves() {
    GameWindow.run(3000, steps(
        s -> s.getScreen() instanceof ModeSelectScreen && tap(button(Assets.btnPlay)),
        s -> tap(button(Assets.btnOk)),
        s -> tap(button(Assets.btnOk)),
        s -> tap(button(Assets.btnOk)),
        s -> s.getScreen() instanceof GameScreen && tap(one(TeamListDialog.class).backButton),
        s -> tap(one(DiceBonusHelpDialog.class).okButton),
        s -> {
          Field field = GameScreen.class.getDeclaredField("match");
          field.setAccessible(true);
          LudoGame match = (LudoGame) field.get(s.getScreen());
          // Before the pause, no match is stored to resume.
          assertFalse(resumable());
          s.pause(); // as the platform does when the game goes to the background
          assertTrue("pausing saved no match to resume", resumable());
          // The saved state equals the match's current state.
          assertEquals(match.state, SavedGame.gameState);
          GameWindow.press(Keys.BACK);
          return true;
        },
        s -> {
          assertTrue("in a match the back key asks whether to leave", shown(one(QuitDialog2.class)));
          return true;
        }));
    // Set by the step that presses the back key on the menu.
    boolean[] left = new boolean[1];
    // A second run starts the game again, and finds the match saved by the first run.
    GameWindow.run(900, steps(
        s -> s.getScreen() instanceof ModeSelectScreen && tap(button(Assets.btnPlay)),
        s -> {
          assertTrue("Play offers no resume", shown(one(ResumeDialog.class)));
          GameWindow.press(Keys.BACK);
          return true;
        },
        s -> {
          assertFalse("the back key left the offer open", shown(one(ResumeDialog.class)));
          assertEquals(ModeSelectScreen.class, s.getScreen().getClass());
          GameWindow.press(Keys.BACK);
          // The assignment yields true, so the step both ends and records that it ran.
          return left[0] = true;
        },
        s -> {
          // Reached only if the game still draws frames after the back key on the menu.
          throw new AssertionError("the back key did not leave the game");
        }));
    // Also fails if the run ended before the step that presses the back key on the menu.
    assertTrue(left[0]);
  }
}
