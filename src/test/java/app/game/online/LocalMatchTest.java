/*
 * Plays whole local matches frame by frame through LocalPlay.play. Each test sets the match up as
 * the menus would and places horses by hand. It then forces dice values and taps the die or a
 * horse, checking board labels, turn order, counts and stored statistics between steps. A step
 * that returns false is retried the next frame, so a lambda such as g -> g.currentPlayer ==
 * g.greenTeam simply waits for play to reach that point. The match and GamePrefs carry over from
 * step to step, so the order of the steps is the order of play.
 */
package app.game.online;

import static app.game.online.LocalPlay.roll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.dialog.QuitDialog2;
import app.model.GameState;
import app.model.Option;
import app.screen.LoadingScreen;
import app.screen.ModeSelectScreen;
import app.testing.GameWindow;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every test fails with the step it was stuck on if its frame budget runs out before all steps
 * pass.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMatchTest {

  /**
   * One human (RED) against one computer with one die, the human tapping the die and a horse, the
   * computer choosing its move.
   */
  @Test
  public void oneDieMatch() {
    // match(...) sets autoDice and autoHorse to true, so they are switched off only after it has
    // run; the human then has to tap the die and the horse.
    LocalPlay.play(6000, () -> {
          LocalPlay.match(1, 1, 1, Option.RED).run();
          GameConfig.autoDice = false;
          GameConfig.autoHorse = false;
        },
        g -> {
          // The computer takes the corner opposite the human; the other seats stay empty.
          assertTrue(g.redTeam.highlighted);
          assertFalse(g.greenTeam.highlighted);
          assertNull(g.blueTeam);
          assertNull(g.yellowTeam);
          assertEquals(GameState.START, g.state);
          // GREEN1 is placed on step 5 before the start, so the computer's later choice is between
          // leaving the stable and climbing from 5 to 6.
          LocalPlay.putHome(g, g.horse(Option.GREEN, 1), 5);
          // The count is read before start, because start is the call that records a match when
          // statistics apply (see localStatistics).
          int matches = GamePrefs.prefs.getInteger("num_match");
          LocalPlay.start(g, g.redTeam);
          // Local statistics count only 1 human against 3 computers.
          assertEquals(matches, GamePrefs.prefs.getInteger("num_match"));
          return true;
        },
        g -> {
          assertEquals(GameState.SELECT_DICE, g.state);
          // With autoDice off, nothing rolls until this tap lands on the die.
          LocalPlay.tap(g, g.die);
          return true;
        },
        g -> {
          // This waits until the tap has started the roll. stepIndex is left alone here, unlike in
          // LocalPlay.roll, so the animation plays in full.
          if (g.state != GameState.DICE_ROLL) return false;
          g.die.setForcedRoll(3); // the roll runs its course
          return true;
        },
        // A 3 brings no horse out: the turn passes RED -> GREEN (YELLOW is absent).
        g -> g.currentPlayer == g.greenTeam,
        roll(6),
        // The computer (SingleDieChooser) would rather leave its stable, on square 28, than climb
        // its home column from step 5 to 6; and it rolls again.
        g -> g.state == GameState.DICE_ROLL && g.labels[28].startsWith("GREEN"),
        g -> {
          assertEquals(g.greenTeam, g.currentPlayer);
          // GREEN entered on square 28 and the bonus roll of 4 takes it to 28 + 4 = 32.
          assertEquals(32, g.horse(Option.GREEN, 1).getSpot());
          // GREEN started with 4 parked; putHome took one out (3), and leaving the stable took
          // another (2).
          assertEquals(2, g.greenTeam.getParked());
          // The die shrank into its corner after the first roll; the second starts at full size.
          assertEquals(1f, g.die.speed, 0f);
          return true;
        },
        roll(4),
        g -> g.currentPlayer == g.redTeam && g.state == GameState.SELECT_DICE,
        g -> {
          assertEquals("", g.labels[28]);
          assertTrue(g.labels[32].startsWith("GREEN"));
          LocalPlay.tap(g, g.die);
          return true;
        },
        roll(1),
        g -> g.state == GameState.SELECT_HORSE,
        g -> {
          // All four horses may leave on a 1; each gets a hand cursor, and they share one target.
          assertEquals(4, g.movableHorses.size());
          assertEquals(4, g.selectButtons.size());
          assertEquals(1, g.tokens.size());
          LocalPlay.tap(g, g.horse(Option.RED, 2));
          return true;
        },
        g -> g.state == GameState.SELECT_DICE,
        g -> {
          assertEquals(g.redTeam, g.currentPlayer);
          // A horse leaving RED's stable lands on square 0, RED's start square.
          assertEquals("RED2", g.labels[0]);
          assertTrue(g.horse(Option.RED, 2).onMainTrack);
          assertEquals(3, g.redTeam.getParked());
          return true;
        });
  }

  /**
   * Two humans (RED, BLUE) and two computers with two dice: a round RED, YELLOW, GREEN, BLUE, the
   * computers choosing their moves.
   */
  @Test
  public void twoDiceMatch() {
    // Two humans: the second colour goes to GameConfig.winningTeam through match(...).
    LocalPlay.play(6000, LocalPlay.match(2, 2, 2, Option.RED, Option.BLUE),
        g -> {
          assertTrue(g.redTeam.highlighted && g.blueTeam.highlighted);
          assertFalse(g.yellowTeam.highlighted || g.greenTeam.highlighted);
          // RED1 on 20 moves by the sum 2 + 3 to 25, as checked below.
          LocalPlay.put(g, g.horse(Option.RED, 1), 20);
          LocalPlay.putHome(g, g.horse(Option.YELLOW, 1), 5);
          LocalPlay.start(g, g.redTeam);
          return true;
        },
        // 2+3 moves the horse on the board by the sum; the stable needs a lucky pair. No bonus.
        roll(2, 3),
        g -> g.currentPlayer == g.yellowTeam,
        g -> {
          assertEquals("", g.labels[20]);
          assertEquals("RED1", g.labels[25]);
          return true;
        },
        // The computer (MoveChooser) leaves its stable rather than climb from step 5 to 6.
        roll(4, 4),
        g -> g.state == GameState.DICE_ROLL && g.labels[14].startsWith("YELLOW"),
        g -> {
          // getSpot reports 18 while the label sits at index 14, so a horse's spot and its label
          // index are not the same number here.
          assertEquals(18, g.horse(Option.YELLOW, 1).getSpot());
          return true;
        },
        roll(1, 2),
        g -> g.currentPlayer == g.greenTeam,
        g -> {
          assertEquals("", g.labels[14]);
          // The non-double 1 + 2 moves YELLOW1 from label 14 by the sum, to 17, and passes the
          // turn.
          assertTrue(g.labels[17].startsWith("YELLOW"));
          return true;
        },
        // 6+1 leaves the stable too (turnBonus2), then doubles move by the sum and keep the turn.
        roll(6, 1),
        g -> g.state == GameState.DICE_ROLL && g.labels[28].startsWith("GREEN"),
        roll(2, 2),
        g -> g.state == GameState.DICE_ROLL && g.labels[32].startsWith("GREEN"),
        g -> {
          assertEquals(g.greenTeam, g.currentPlayer);
          return true;
        },
        roll(3, 5),
        g -> g.currentPlayer == g.blueTeam,
        g -> {
          // GREEN went 28, then 2 + 2 to 32, then 3 + 5 to 40; the non-double ends its turn.
          assertTrue(g.labels[40].startsWith("GREEN"));
          return true;
        });
  }

  /**
   * A computer with every horse in its stable rolls a way out (one die: 1 or 6; two dice: a pair
   * of GameConfig.players) more often than chance, unless pureRandom is set.
   */
  @Test
  public void diceSteering() {
    // No horses are placed, so GREEN, a computer, has all four in its stable, which is the case
    // steering applies to.
    LocalPlay.play(1500, LocalPlay.match(1, 3, 2, Option.RED), g -> {
      g.currentPlayer = g.greenTeam;
      for (int dice = 2; dice >= 1; dice--) {
        // The die count is switched by hand, and initDice rebuilds the dice so that g.die or
        // g.firstDie is the one prepareDiceRoll sets.
        GameConfig.maxComputers = dice;
        g.initDice();
        for (boolean pure : new boolean[] {false, true}) {
          GameConfig.pureRandom = pure;
          int out = 0;
          for (int i = 0; i < 3000; i++) {
            g.prepareDiceRoll();
            int a = (dice == 1 ? g.die : g.firstDie).getLastRoll();
            // A roll counts as a way out on a 1 or a 6 with one die, and with two dice when the
            // ordered pair (first, second) is one of GameConfig.players.
            out += dice == 1 ? (a == 1 || a == 6 ? 1 : 0)
                : (GameConfig.players.contains(new Vector2(a, g.secondDie.getLastRoll())) ? 1 : 0);
          }
          // By chance 1/3 with one die, 8/36 with two; steered 30% of the rolls (40% for style 4
          // with two dice).
          float chance = dice == 1 ? 1 / 3f : 8 / 36f;
          // With one die the expected rate is 0.3 + 0.7 × 1/3 ≈ 0.53. With two dice it is 0.3 +
          // 0.7 × 8/36 ≈ 0.46, or 0.4 + 0.6 × 8/36 ≈ 0.53 for style 4. Pure random expects the
          // plain chance. The tolerance of 0.05 over 3000 rolls is much wider than the sampling
          // spread.
          float steered = dice == 2 && g.greenTeam.spinOffset == 4 ? 0.4f : 0.3f;
          assertEquals("dice " + dice + " pure " + pure,
              pure ? chance : steered + (1 - steered) * chance, out / 3000f, 0.05f);
        }
      }
      return true;
    });
  }

  /**
   * "Save and leave" while a human picks a horse; at the menu the save is found, and Continue
   * rebuilds the match where it stood, which then plays on.
   */
  @Test
  public void saveAndResume() {
    LocalPlay.play(6000, () -> {
          LocalPlay.match(1, 1, 1, Option.RED).run();
          // autoHorse is off so that, after the 4, the match stays in SELECT_HORSE until the test
          // acts.
          GameConfig.autoHorse = false;
        },
        g -> {
          LocalPlay.put(g, g.horse(Option.RED, 1), 20);
          // RED2 on step 2 of its column can still climb on a 4, so two RED horses are movable
          // when the match is left.
          LocalPlay.putHome(g, g.horse(Option.RED, 2), 2);
          LocalPlay.put(g, g.horse(Option.GREEN, 3), 30);
          LocalPlay.start(g, g.redTeam);
          return true;
        },
        roll(4),
        g -> g.state == GameState.SELECT_HORSE,
        g -> {
          // BACK opens the QuitDialog2 held in the screen's rulesPanel field. Its cancelButton is
          // the "save and leave" choice this test takes.
          GameWindow.press(Input.Keys.BACK);
          return true;
        },
        g -> {
          GameWindow.tap(((QuitDialog2) LocalPlay.get(g.session.getScreen(), "rulesPanel")).cancelButton);
          return true;
        },
        LocalPlay.menu(s -> {
          if (!(s.getScreen() instanceof ModeSelectScreen)) return false;
          assertTrue(GameConfig.showHelpDialog);
          // Continue is imitated by setting online and opening LoadingScreen type 2, the same
          // screen play() opens for a new match.
          GameConfig.online = true; // as the resume dialog's Continue
          s.setScreen(new LoadingScreen(s, 2));
          return true;
        }),
        g -> {
          assertEquals(GameState.SELECT_HORSE, g.state);
          assertEquals(g.redTeam, g.currentPlayer);
          assertEquals(4, g.die.getLastRoll());
          assertEquals(Arrays.asList(g.horse(Option.RED, 1), g.horse(Option.RED, 2)), g.movableHorses);
          assertEquals("RED1", g.labels[20]);
          assertEquals("GREEN3", g.labels[30]);
          assertTrue(g.horse(Option.RED, 2).inHomeRun);
          // slots[1] is step 2 of the column: putHome records a horse on step n at index n - 1
          // (compare YELLOW's step 1 at slots[0]).
          assertEquals("RED", g.redTeam.slots[1]);
          assertEquals(1, g.redTeam.getArrived());
          assertEquals(2, g.redTeam.getParked());
          assertEquals(3, g.greenTeam.getParked());
          // 5 is RED's 2 parked horses plus GREEN's 3, the horses still in stables.
          assertEquals(5, g.activeHorses.size());
          assertTrue(g.horse(Option.GREEN, 1).atHome);
          return true;
        },
        g -> {
          LocalPlay.tap(g, g.horse(Option.RED, 1));
          return true;
        },
        g -> g.currentPlayer == g.greenTeam,
        g -> {
          assertEquals("", g.labels[20]);
          // RED1 moves by the restored roll of 4, from 20 to 24.
          assertEquals("RED1", g.labels[24]);
          return true;
        });
  }

  /** With 1 human against 3 computers, matches, the human's kicks and its kicked horses count. */
  @Test
  public void localStatistics() {
    // An array, so that the lambdas can write the counts read before the start.
    int[] before = new int[3];
    LocalPlay.play(6000, LocalPlay.match(1, 3, 1, Option.RED),
        g -> {
          before[0] = GamePrefs.prefs.getInteger("num_match");
          before[1] = GamePrefs.prefs.getInteger("num_kill_horse");
          before[2] = GamePrefs.prefs.getInteger("num_die_horse");
          // RED1 on 10, BLUE1 on 13 and YELLOW1 on 9 set up two kicks: RED rolls 3 onto BLUE1,
          // then YELLOW rolls 4 onto RED1.
          LocalPlay.put(g, g.horse(Option.RED, 1), 10);
          LocalPlay.put(g, g.horse(Option.BLUE, 1), 13);
          LocalPlay.put(g, g.horse(Option.YELLOW, 1), 9);
          LocalPlay.start(g, g.redTeam);
          // start records the match at once, because this setup is one human against three
          // computers.
          assertEquals(before[0] + 1, GamePrefs.prefs.getInteger("num_match"));
          return true;
        },
        roll(3),
        g -> g.currentPlayer == g.yellowTeam,
        g -> {
          assertEquals(before[1] + 1, GamePrefs.prefs.getInteger("num_kill_horse"));
          assertTrue(g.horse(Option.BLUE, 1).atHome);
          return true;
        },
        roll(4),
        g -> g.currentPlayer == g.greenTeam,
        g -> {
          // YELLOW's kick is not RED's, so num_kill_horse stays at one more; num_die_horse counts
          // RED's horse being sent home.
          assertEquals(before[1] + 1, GamePrefs.prefs.getInteger("num_kill_horse"));
          assertEquals(before[2] + 1, GamePrefs.prefs.getInteger("num_die_horse"));
          assertTrue(g.horse(Option.RED, 1).atHome);
          return true;
        });
  }
}
