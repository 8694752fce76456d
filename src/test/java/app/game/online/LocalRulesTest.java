/*
 * Checks the movement rules of local play with one die and with two. In each test, the first step
 * places horses with put and putHome and asks movable which horses the current seat could move for
 * given dice, resetting the board with clear between cases. It then starts the match with a
 * prepared board and forces rolls to check kicks, turn bonuses and the turn order. Rule options
 * are switched mid-step with GamePrefs.saveBoolean and switched back before the next case, since
 * the match and preferences carry over. The last test plays to a win and follows the menus
 * afterwards.
 */
package app.game.online;

import static app.game.online.LocalPlay.clear;
import static app.game.online.LocalPlay.movable;
import static app.game.online.LocalPlay.put;
import static app.game.online.LocalPlay.putHome;
import static app.game.online.LocalPlay.roll;
import static app.testing.StageSteps.button;
import static app.testing.StageSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ai.Pawn;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.model.GameState;
import app.model.Option;
import app.screen.MenuScreen;
import app.screen.ModeSelectScreen;
import app.screen.PlayerCountScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalRulesTest {

  /** One die, RED (human) against three computers: blocking, the home column, kicks, bonuses. */
  @Test
  public void oneDieRules() {
    LocalPlay.play(6000, LocalPlay.match(1, 3, 1, Option.RED),
        g -> {
          g.currentPlayer = g.redTeam;
          // Blocking: no horse may pass another or land on its own; the start square must be free.
          put(g, red(g, 1), 10);
          put(g, red(g, 2), 12);
          put(g, g.horse(Option.BLUE, 1), 15);
          assertEquals("2", movable(g, 2));
          assertEquals("2", movable(g, 3));
          assertEquals("", movable(g, 5));
          assertEquals("34", movable(g, 6));
          put(g, red(g, 3), 0);
          // With RED3 on start square 0, RED4 cannot leave, and RED3 moves 0 to 6.
          assertEquals("3", movable(g, 6));
          // Home column: stop on the entry square (55), then step d, then climb past free steps.
          clear(g);
          put(g, red(g, 1), 52);
          putHome(g, red(g, 2), 3);
          // RED1 on 52 would pass the entry 55 with a 4, so only RED2 climbs from step 3 to 4.
          // With a 3, RED1 lands exactly on 55, and RED2 has no move.
          assertEquals("2", movable(g, 4));
          assertEquals("1", movable(g, 3));
          clear(g);
          put(g, red(g, 1), 55);
          putHome(g, red(g, 2), 3);
          putHome(g, red(g, 3), 6);
          // From the entry, RED1 goes to step 2 on a 2. On a 3, step 3 is RED2's and RED2 cannot
          // stay on 3. On a 5, RED2 climbs 3 to 5 past the free step 4, and RED1 would pass step
          // 3. On a 6, step 6 is taken, so only stable horse 4 leaves.
          assertEquals("1", movable(g, 2));
          assertEquals("", movable(g, 3));
          assertEquals("2", movable(g, 5));
          assertEquals("4", movable(g, 6));
          // 'One move at finish': only the next step.
          GamePrefs.saveBoolean("one_move_at_finish", true);
          assertEquals("", movable(g, 5));
          assertEquals("2", movable(g, 4));
          GamePrefs.saveBoolean("one_move_at_finish", false);
          clear(g);
          // BLUE1 sits on RED's start square, and BLUE2 on 53 is one roll of 5 from square 2.
          put(g, g.horse(Option.BLUE, 1), 0);
          put(g, g.horse(Option.BLUE, 2), 53);
          LocalPlay.start(g, g.redTeam);
          return true;
        },
        // A 6 takes a horse out onto BLUE1, which goes back to its stable; the 6 rolls again.
        roll(6),
        g -> g.state == GameState.DICE_ROLL && g.labels[0].startsWith("RED"),
        g -> {
          assertEquals(g.redTeam, g.currentPlayer);
          assertTrue(g.horse(Option.BLUE, 1).atHome);
          assertEquals(3, g.blueTeam.getParked());
          assertEquals(3, g.redTeam.getParked());
          return true;
        },
        roll(2),
        roll(3), // YELLOW: no move
        roll(3), // GREEN: no move
        // BLUE2 kicks the RED horse on square 2 across the end of the loop: 53 + 5.
        roll(5),
        // The app is paused (and saves the match) during the kick, then resumed.
        g -> {
          // The step waits for the kick animation, then pauses and resumes mid-animation; the
          // checks below show the kick still completes.
          if (g.state != GameState.REAPER_FLY_DOWN) return false;
          g.session.pause();
          g.session.resume();
          return true;
        },
        g -> g.currentPlayer == g.redTeam,
        g -> {
          assertEquals("", g.labels[53]);
          assertEquals("", g.labels[3]);
          assertEquals(2, g.horse(Option.BLUE, 2).getSpot());
          assertEquals("BLUE2", g.labels[2]);
          assertEquals(4, g.redTeam.getParked());
          assertTrue(red(g, 1).atHome && red(g, 2).atHome && red(g, 3).atHome && red(g, 4).atHome);
          return true;
        },
        // A 1 leaves the stable and, on the loop, keeps the turn; with turnBonus1 it does neither.
        roll(1),
        roll(1),
        g -> g.state == GameState.DICE_ROLL && g.labels[1].startsWith("RED"),
        g -> {
          assertEquals(g.redTeam, g.currentPlayer);
          GamePrefs.saveBoolean("turn_bonus1", true);
          return true;
        },
        roll(1),
        g -> g.currentPlayer == g.yellowTeam,
        g -> {
          // RED moves from 1 to 2, sending BLUE2 home, and with turn_bonus1 set the turn passes to
          // YELLOW.
          assertTrue(g.labels[2].startsWith("RED"));
          assertTrue(g.horse(Option.BLUE, 2).atHome);
          assertEquals(3, g.redTeam.getParked());
          return true;
        });
  }

  /**
   * Two dice, RED and BLUE (humans) against two computers, without the 6-1 pair: blocking,
   * doubles, the home column with its options, kicks, bonuses.
   */
  @Test
  public void twoDiceRules() {
    // turnBonus2 is off, so 6-1 is no lucky pair; autoHorse is off, so a human's choice waits for
    // a tap.
    LocalPlay.play(6000, () -> {
          LocalPlay.match(2, 2, 2, Option.RED, Option.BLUE).run();
          GameConfig.turnBonus2 = false;
          GameConfig.autoHorse = false;
        },
        g -> {
          g.currentPlayer = g.redTeam;
          // Non-doubles move by the sum or not at all; doubles fall back to the first die.
          put(g, red(g, 1), 10);
          put(g, red(g, 2), 14);
          put(g, g.horse(Option.BLUE, 1), 17);
          // RED1 on 10, RED2 on 14 and BLUE1 on 17. A sum of 3 gives 13 and 17, both allowed. A
          // sum of 5 or 7 passes a horse for both. The doubles 1+1 and 2+2 list all four, stable
          // horses included.
          assertEquals("12", movable(g, 1, 2));
          assertEquals("", movable(g, 2, 3));
          assertEquals("", movable(g, 6, 1));
          assertEquals("1234", movable(g, 1, 1));
          assertEquals("1234", movable(g, 2, 2));
          assertTrue(red(g, 1).frozen && red(g, 2).frozen);
          // Past the entry square (55) into the column, unless 'respect up position' is on.
          clear(g);
          put(g, red(g, 1), 52);
          // From 52, a sum of 5 reaches step 2 (57) past the entry, but 11 goes too far; with
          // respect_up_position only the sum 3, landing on 55, is allowed.
          assertEquals("1", movable(g, 2, 3));
          assertEquals("", movable(g, 5, 6));
          GamePrefs.saveBoolean("respect_up_position", true);
          assertEquals("", movable(g, 2, 3));
          assertEquals("1", movable(g, 1, 2));
          assertEquals("1234", movable(g, 3, 3));
          assertTrue(red(g, 1).frozen);
          GamePrefs.saveBoolean("respect_up_position", false);
          // In the column: a sum above the step; doubles also one step; 'one move at finish'.
          clear(g);
          putHome(g, red(g, 1), 2);
          putHome(g, red(g, 2), 5);
          // RED1 on step 2 and RED2 on step 5. A sum of 3 lifts RED1 to step 3 but would take RED2
          // down. With 'one move at finish', a sum of 4 (2 to 4) is refused and 3 (the next step)
          // allowed.
          assertEquals("1", movable(g, 1, 2));
          assertEquals("1234", movable(g, 2, 2));
          assertTrue(red(g, 1).blocked && red(g, 2).frozen);
          GamePrefs.saveBoolean("one_move_at_finish", true);
          assertEquals("", movable(g, 1, 3));
          assertEquals("1", movable(g, 1, 2));
          GamePrefs.saveBoolean("one_move_at_finish", false);
          clear(g);
          // Board for the played part: RED1 20, RED2 46, BLUE 22/42/44, YELLOW 9/25, GREEN1 14.
          put(g, red(g, 1), 20);
          put(g, red(g, 2), 46);
          put(g, g.horse(Option.BLUE, 1), 22);
          put(g, g.horse(Option.BLUE, 2), 42);
          put(g, g.horse(Option.BLUE, 3), 44);
          put(g, g.horse(Option.YELLOW, 1), 9);
          put(g, g.horse(Option.YELLOW, 2), 25);
          put(g, g.horse(Option.GREEN, 1), 14);
          LocalPlay.start(g, g.redTeam);
          return true;
        },
        // 2+2: RED1 kicks BLUE1 with the first die alone; the doubles roll again.
        roll(2, 2),
        g -> g.state == GameState.SELECT_HORSE,
        g -> {
          LocalPlay.tap(g, red(g, 1));
          return true;
        },
        g -> g.state == GameState.DICE_ROLL && "RED1".equals(g.labels[22]),
        g -> {
          assertTrue(g.horse(Option.BLUE, 1).atHome);
          assertEquals(g.redTeam, g.currentPlayer);
          return true;
        },
        // 1+2: RED1 kicks YELLOW2 with the sum.
        roll(1, 2),
        g -> g.state == GameState.SELECT_HORSE,
        g -> {
          LocalPlay.tap(g, red(g, 1));
          return true;
        },
        // YELLOW1 runs from 9 into its column (step 1, numbered 14) and kicks nobody on loop 14.
        roll(2, 3),
        g -> g.currentPlayer == g.greenTeam,
        g -> {
          // The 1 + 2 took RED1 from 22 to 25 onto YELLOW2.
          assertEquals("RED1", g.labels[25]);
          assertTrue(g.horse(Option.YELLOW, 2).atHome);
          assertTrue(g.horse(Option.YELLOW, 1).inHomeRun);
          // YELLOW1 from 9 by 2 + 3: 14 here counts as its column's step 1, recorded in slots[0],
          // so GREEN1 on loop square 14 stays.
          assertEquals(14, g.horse(Option.YELLOW, 1).getSpot());
          assertEquals("YELLOW", g.yellowTeam.slots[0]);
          assertEquals("GREEN1", g.labels[14]);
          return true;
        },
        // 6+1 is no lucky pair here: no horse leaves and the turn passes.
        roll(6, 1),
        g -> g.currentPlayer == g.blueTeam,
        g -> {
          // GREEN1 moves by the sum 6 + 1 from 14 to 21, and its stable stays shut.
          assertEquals("GREEN1", g.labels[21]);
          assertEquals("", g.labels[28]);
          return true;
        },
        // Doubles keep the turn even when no horse can move (BLUE2 and BLUE3 are blocked).
        roll(3, 3),
        g -> g.state == GameState.DICE_ROLL && g.currentPlayer == g.blueTeam,
        roll(1, 2),
        g -> g.currentPlayer == g.redTeam);
  }

  /**
   * The match is won when all four horses are in the column on steps 3 to 6, not before; the
   * winner is recorded, the save dropped, and a tap after 3 s goes on to the results. Play then
   * offers no Continue for the finished match, even one started with New from that offer.
   */
  @Test
  public void winning() {
    int[] trophies = new int[1];
    LocalPlay.play(6000, () -> {
          LocalPlay.match(1, 3, 1, Option.RED).run();
          // Set before the match, so the test can check that winning leaves no Continue offered at
          // the menu.
          GameConfig.showHelpDialog = true; // a saved match was offered, and New chosen
        },
        g -> {
          trophies[0] = GamePrefs.prefs.getInteger("num_trophy");
          // Steps 4, 5 and 6 are filled and RED4 waits on the entry square 55.
          putHome(g, red(g, 1), 4);
          putHome(g, red(g, 2), 5);
          putHome(g, red(g, 3), 6);
          put(g, red(g, 4), 55);
          LocalPlay.start(g, g.redTeam);
          return true;
        },
        roll(2),
        g -> g.currentPlayer == g.yellowTeam,
        g -> {
          assertEquals(4, g.redTeam.getArrived());
          // RED4 took step 2 (55 + 2 = 57): all four are in the column, but step 3 is empty, so no
          // win yet.
          assertEquals(57, red(g, 4).getSpot());
          return true;
        },
        roll(3), // YELLOW, GREEN, BLUE: no move
        roll(3),
        roll(3),
        roll(3), // RED4 climbs to step 3: steps 3 to 6 are full
        g -> g.state == GameState.GAME_OVER,
        g -> {
          // RED4 climbs from step 2 to 3 (spot 58), filling steps 3 to 6 for the win.
          assertEquals(58, red(g, 4).getSpot());
          assertEquals(trophies[0] + 1, GamePrefs.prefs.getInteger("num_trophy"));
          assertEquals("RED", GameConfig.defaultTeam);
          assertTrue(GameConfig.winnerIsHuman);
          assertEquals("GAME_OVER", GamePrefs.prefs.getString("game_state"));
          assertFalse(g.toolbar.isVisible());
          // The tap comes before the 3 seconds are up, and the next step checks the match is still
          // in GAME_OVER.
          LocalPlay.tap(g, 240, 300);
          return true;
        },
        g -> g.state == GameState.GAME_OVER, // an early tap is ignored
        g -> {
          // The match clock is polled every frame until 3 seconds have passed, and only then does
          // the tap go through.
          if (g.clock.elapsedSeconds(false) < 3) return false;
          LocalPlay.tap(g, 240, 300);
          return true;
        },
        LocalPlay.menu(s -> s.getScreen() instanceof MenuScreen),
        LocalPlay.menu(s -> tap(button(Assets.btnMenu))),
        LocalPlay.menu(s -> s.getScreen() instanceof ModeSelectScreen),
        LocalPlay.menu(s -> {
          // Play leads straight to PlayerCountScreen, showing no Continue for the finished match.
          tap(button(Assets.btnPlay));
          assertEquals(PlayerCountScreen.class, s.getScreen().getClass());
          return true;
        }));
  }

  /**
   * The numbered RED horse, the human's in every test here.
   */
  private static Pawn red(LudoGame g, int n) {
    return g.horse(Option.RED, n);
  }
}
