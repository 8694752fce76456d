/*
 * Taps through the player-count, colour and rules screens, checking after each tap which buttons
 * are checked and which GameConfig and GamePrefs values result. It then reads the team list and
 * the first tip of the match these screens set up. checked finds the single checked button of a
 * row, and tapSlot taps a player slot and checks both rows against GameConfig. In these checks
 * GameConfig.diceCount holds the number of humans, maxPlayers the number of computers, and
 * maxComputers the dice option. A second test stores a house ad and checks that the rules screen's
 * info dialog covers the banner.
 */
package app.screen;

import static app.testing.StageSteps.all;
import static app.testing.StageSteps.button;
import static app.testing.StageSteps.one;
import static app.testing.StageSteps.shown;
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
import app.dialog.DiceBonusHelpDialog;
import app.dialog.DiceHelpDialog;
import app.dialog.InfoDialog;
import app.dialog.TeamListDialog;
import app.model.Option;
import app.testing.GameWindow;
import app.ui.PlayerOptionButton;
import app.ui.DiceOptionButton;
import app.ui.OptionButton;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The setup screens as the menu's Play opens them: the player rows, the colours, the rules, and
 * the match they set up.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
  /** Index of the one checked button of a row; fails unless exactly one is checked. */
  private static int checked(List<? extends app.widget.SelectableButton<?>> row) {
    // -1 means no checked button has been seen yet; a second hit fails, and so does finding none.
    int index = -1;
    for (int i = 0; i < row.size(); i++) {
      if (row.get(i).checked) {
        assertEquals("two checked in a row", -1, index);
        index = i;
      }
    }
    assertTrue("none checked in a row", index >= 0);
    return index;
  }

  /** Taps a player (0-3: 1-4 humans) or computer (4-7: 0-3 computers) button; checks the rows. */
  private static void tapSlot(int slot) {
    List<PlayerOptionButton> slots = all(PlayerOptionButton.class);
    tap(slots.get(slot));
    // Slots 0-3 stand for 1-4 humans, hence index plus one; slots 4-7 stand for 0-3 computers,
    // hence the index itself. For example, checked slots 2 and 5 give 3 humans and 1 computer.
    int humans = checked(slots.subList(0, 4)) + 1, computers = checked(slots.subList(4, 8));
    assertEquals(humans, GameConfig.diceCount);
    assertEquals(computers, GameConfig.maxPlayers);
    // Every tap must leave between 2 and 4 players in all.
    assertTrue("players " + humans + "+" + computers, humans + computers >= 2 && humans + computers <= 4);
  }

  @Test
  public void setupRowsColoursAndRulesMakeTheMatch() {
    CheckBox[] boxes = new CheckBox[6];
    GameWindow.run(3000, steps(
        s -> s.getScreen() instanceof ModeSelectScreen && tap(button(Assets.btnPlay)),
        s -> {
          assertTrue(s.getScreen() instanceof PlayerCountScreen);
          // One human, three computers, two dice to start with.
          assertEquals(0, checked(all(PlayerOptionButton.class).subList(0, 4)));
          // Slot 7, the last computer button, is checked: three computers.
          assertEquals(3, checked(all(PlayerOptionButton.class).subList(4, 8)));
          // The dice row starts on its second button, which is read as maxComputers 2.
          assertEquals(2, GameConfig.maxComputers);
          tapSlot(2); // three humans: the computers drop to one
          assertEquals(1, GameConfig.maxPlayers);
          tapSlot(4); // no computer beside three humans
          tapSlot(3); // four humans
          tapSlot(6); // two computers: the humans drop to two
          assertEquals(2, GameConfig.diceCount);
          // Every button, checked and unchecked again, from other rows.
          for (int slot : new int[] {6, 7, 7, 0, 4, 4, 1, 5, 3, 3, 2, 2, 5, 6, 0, 0, 1}) tapSlot(slot);
          // The sequence above includes tapping slots that are already checked, and tapSlot checks
          // both rows after each tap.
          tapSlot(1);
          tapSlot(5); // two humans, one computer
          assertEquals(2, GameConfig.diceCount);
          assertEquals(1, GameConfig.maxPlayers);
          List<DiceOptionButton> dice = all(DiceOptionButton.class);
          // Tapping the first dice button when it is already checked moves the check to the second
          // button, so these three taps end on index 0: one die.
          tap(dice.get(0));
          assertEquals(0, checked(dice));
          assertEquals(1, GameConfig.maxComputers);
          tap(dice.get(0));
          assertEquals(1, checked(dice));
          assertEquals(2, GameConfig.maxComputers);
          tap(dice.get(0));
          // OK is tapped right after the third dice tap, which leaves one die for the match.
          return tap(button(Assets.btnOk));
        },
        s -> {
          assertTrue(s.getScreen() instanceof ColorSelectScreen);
          // The list order follows the inline comment: red, green, blue, yellow.
          List<OptionButton> colours = all(OptionButton.class); // red, green, blue, yellow
          assertEquals(0, checked(colours));
          assertTrue(texts(stage().getRoot()).contains(Assets.bundle.get("select.color.player1")));
          // Index 2 is blue.
          tap(colours.get(2));
          assertEquals(2, checked(colours));
          assertEquals(Option.BLUE, GameConfig.currentTeamColor);
          return tap(button(Assets.btnOk));
        },
        s -> {
          // Blue is taken: its button is gone, and the second player starts on red.
          List<OptionButton> colours = all(OptionButton.class); // red, green, yellow
          assertEquals(3, colours.size());
          // The second colour screen has three buttons, and the checked one is red; winningTeam
          // holds this player's colour.
          assertEquals(Option.RED, colours.get(checked(colours)).value);
          assertEquals(Option.RED, GameConfig.winningTeam);
          // Index 1 of the shorter list is green.
          tap(colours.get(1));
          assertEquals(Option.GREEN, colours.get(checked(colours)).value);
          assertEquals(Option.GREEN, GameConfig.winningTeam);
          return tap(button(Assets.btnOk));
        },
        s -> {
          assertTrue(s.getScreen() instanceof RulesScreen);
          // Fills the six-element array in the order of the inline comment.
          all(CheckBox.class).toArray(boxes); // bonus 1, bonus 2, exact, one step, chance, pure
          // With one die the exact-position rule is locked on.
          assertTrue(boxes[2].isChecked());
          // Tapping the locked box leaves it checked and writes no pref.
          tap(boxes[2]);
          assertTrue(boxes[2].isChecked());
          assertFalse(GamePrefs.prefs.contains("respect_up_position"));
          assertTrue(boxes[1].isChecked());
          // The two bonus boxes exclude each other: checking the first clears the second, both in
          // GameConfig and in the prefs.
          tap(boxes[0]);
          assertTrue(boxes[0].isChecked());
          assertFalse(boxes[1].isChecked());
          assertTrue(GameConfig.turnBonus1);
          assertFalse(GameConfig.turnBonus2);
          assertFalse(GamePrefs.prefs.getBoolean("turn_bonus2"));
          // The one-step box sets the flag for the match and saves it.
          tap(boxes[3]);
          assertTrue(GameConfig.oneMoveAtFinish);
          assertTrue(GamePrefs.prefs.getBoolean("one_move_at_finish"));
          // Checking pure random clears the chance box, saves the choice and sets it for the
          // match.
          tap(boxes[5]);
          assertFalse(boxes[4].isChecked());
          assertTrue(GamePrefs.prefs.getBoolean("pure_random"));
          assertTrue("the match is to roll pure random", GameConfig.pureRandom);
          // The info dialog is opened and closed before OK starts the match.
          return tap(button(Assets.btnInfo));
        },
        s -> shown(one(InfoDialog.class)) && tap(button(Assets.btnOk)),
        s -> {
          assertFalse(shown(one(InfoDialog.class)));
          return tap(button(Assets.btnOk));
        },
        s -> s.getScreen() instanceof GameScreen,
        s -> {
          // The team list names the two chosen colours as players and one computer.
          List<String> rows = texts(one(TeamListDialog.class)); // each team's name, then who plays it
          String player = Assets.bundle.get("label.player");
          // The entry after a team's name is its player label, so blue and green must both be
          // played by players.
          assertEquals(player, rows.get(rows.indexOf(Assets.bundle.get("team.blue")) + 1));
          assertEquals(player, rows.get(rows.indexOf(Assets.bundle.get("team.green")) + 1));
          // Two players and one computer in all.
          assertEquals(2, Collections.frequency(rows, player));
          assertEquals(1, Collections.frequency(rows, Assets.bundle.get("label.computer")));
          return tap(one(TeamListDialog.class).backButton);
        },
        s -> {
          // One die: the one-die tip.
          assertFalse(shown(one(DiceBonusHelpDialog.class)));
          // The step waits until the one-die tip shows, then closes it.
          return shown(one(DiceHelpDialog.class)) && tap(one(DiceHelpDialog.class).okButton);
        },
        s -> !shown(one(DiceHelpDialog.class))));
  }

  /** On a phone's screen the rules dialog covers the house banner too: a tap there opens no ad. */
  @Test
  public void rulesDialogCoversTheBanner() {
    // The finally block removes the ad cache written by storeAd, because HouseAdsTest's @After
    // method runs only for that class.
    try {
      GameWindow.run(3000, steps(
          s -> {
            if (!(s.getScreen() instanceof ModeSelectScreen)) return false;
            // Storing the ad while the menu shows gives the later rules screen its banner.
            HouseAdsTest.storeAd();
            return tap(button(Assets.btnPlay));
          },
          s -> tap(button(Assets.btnOk)),
          s -> tap(button(Assets.btnOk)),
          s -> {
            // The banner is visible before the info dialog opens.
            assertTrue(((RulesScreen) s.getScreen()).trackView.isVisible());
            return tap(button(Assets.btnInfo));
          },
          s -> {
            assertTrue(shown(one(InfoDialog.class)));
            Actor banner = ((RulesScreen) s.getScreen()).trackView;
            // An empty list means the tap opened no link.
            assertEquals(List.of(), GameWindow.tapForLinks(banner, ApplicationType.Android));
            return true;
          }));
    } finally {
      new FileHandle("ads").deleteDirectory();
    }
  }
}
