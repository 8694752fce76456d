/*
 * Runs the game until the mode menu has been drawn and a failed ad fetch has appeared in the log,
 * then checks that no banner shows on the menu or on the player-count screen that Play opens, and
 * that nothing was stored. The log is captured in a byte stream handed to GameWindow.run, so each
 * frame the callback can search it for the failure message.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.assets.Assets;
import app.assets.GamePrefs;
import app.testing.GameWindow;
import app.testing.StageSteps;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFetchFailureTest {
  /** The ad server is not rebuilt: the start's fetch fails here, and the game logs it. */
  @Test
  public void failedAdFetchLeavesMenusWorkingWithNoAd() {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    boolean[] drawn = new boolean[1];
    GameWindow.run(1200, log, (session, frame) -> {
      if (!(session.getScreen() instanceof ModeSelectScreen)) return false;
      // Both conditions must hold; the first pass through this branch only marks the menu as
      // drawn, so the assertions run at least one frame after the menu appeared.
      if (!drawn[0] || !log.toString().contains("[ExampleGames-Ads] Failed to load")) {
        drawn[0] = true; // tapped once the menu has been drawn and the fetch failed
        return false;
      }
      ModeSelectScreen menu = (ModeSelectScreen) session.getScreen();
      assertFalse(menu.trackView.isVisible());
      // Nothing is stored, so the next start fetches again.
      assertEquals("", GamePrefs.prefs.getString("ads"));
      // The zero date goes with the empty ad list: neither entry was written by the failed fetch.
      assertEquals(0, GamePrefs.prefs.getLong("ads_date"));

      GameWindow.tap(StageSteps.button(Assets.btnPlay));
      assertTrue(session.getScreen() instanceof PlayerCountScreen);
      assertFalse(((PlayerCountScreen) session.getScreen()).trackView.isVisible());
      return true;
    });
  }
}
