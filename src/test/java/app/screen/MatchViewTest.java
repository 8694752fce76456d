/*
 * Starts a local match among computer players through LoadingScreen and reads GameScreen's private
 * match field by reflection. It first checks that a pixel in the middle of the board is not black.
 * It then follows the horse selected in the HORSE_MOVE state and checks that, before its walk
 * ends, it stands on some position other than its start and its end. The walker, from and between
 * holders carry this state from one frame to the next.
 */
package app.screen;

import static app.testing.StageSteps.one;
import static app.testing.StageSteps.steps;
import static app.testing.StageSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ai.Pawn;
import app.assets.GameConfig;
import app.dialog.TeamListDialog;
import app.game.online.LudoGame;
import app.model.GameState;
import app.testing.GameWindow;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A local match on GameScreen is drawn, and a horse walks its path square by square. */
@RunWith(RobolectricTestRunner.class)
public class MatchViewTest {
  private static LudoGame match(Object screen) throws Exception {
    // The match field is private in GameScreen, so it is read reflectively, and the string must
    // match the field's name.
    Field field = GameScreen.class.getDeclaredField("match");
    field.setAccessible(true);
    return (LudoGame) field.get(screen);
  }

  @Test
  public void matchIsDrawnAndAHorseWalksAsItsTweenRuns() {
    Pawn[] walker = new Pawn[1];
    Vector2 from = new Vector2();
    boolean[] between = new boolean[1];
    GameWindow.run(8000, steps(
        s -> {
          if (!(s.getScreen() instanceof ModeSelectScreen)) return false;
          // Four computers with one die and no tips, so the match plays by itself.
          GameConfig.diceCount = 0;
          // These config values are set before LoadingScreen is built, so the match it starts
          // reads them.
          GameConfig.maxPlayers = 4;
          GameConfig.maxComputers = 1;
          GameConfig.tipEnabled = false;
          s.setScreen(new LoadingScreen(s, 2));
          return true;
        },
        s -> s.getScreen() instanceof GameScreen && tap(one(TeamListDialog.class).backButton),
        s -> {
          // The middle of the board is drawn over the black the frame is cleared to.
          byte[] pixel = ScreenUtils.getFrameBufferPixels(240, 300, 1, 1, false);
          // The pixel bytes are RGBA, so the first three are the colour channels, and any non-zero
          // one means something was drawn over the black.
          assertTrue("board not drawn", pixel[0] != 0 || pixel[1] != 0 || pixel[2] != 0);
          return true;
        },
        s -> {
          LudoGame match = match(s.getScreen());
          if (walker[0] == null) {
            // The horse and its start position are captured at the first frame in HORSE_MOVE;
            // until then the step keeps waiting.
            if (match.state == GameState.HORSE_MOVE) {
              walker[0] = match.selectedHorse;
              from.set(walker[0].position);
            }
            return false;
          }
          // The squares of the path are worked out before the tween starts: the horse's spot is
          // already the last one.
          Vector2 to = new Vector2();
          // placeOnTrack writes the coordinates of a spot into to; given getSpot, that is the end
          // of the path.
          walker[0].placeOnTrack(walker[0].getSpot(), to);
          // While isSkipping is false, each frame is sampled; once it turns true, the walk is
          // judged.
          if (!walker[0].isSkipping()) {
            // Any frame on which the horse is at neither its start nor its end counts as between
            // squares, and |= keeps the flag true once it has been set.
            between[0] |= !walker[0].position.equals(from) && !walker[0].position.equals(to);
            return false;
          }
          // If the end equals the start, there was no walk to observe, so the holder is cleared
          // and a new horse is captured on a later move.
          if (to.equals(from)) {
            // A kick with a 1 walks no square before the reaper comes: wait for another move.
            walker[0] = null;
            return false;
          }
          // The walk must end exactly on the final square.
          assertEquals(to, walker[0].position);
          assertTrue("the horse jumped to its square", between[0]);
          return true;
        }));
  }
}
