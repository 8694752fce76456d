/*
 * Plays a local match through the real screens and dialogs inside GameWindow. After each tap it
 * checks config values, stored preferences and what is shown. A second test cycles a debug panel
 * on the mode screen. Private match state is read through reflection on GameScreen's match field.
 * snapshot turns that state into a string, so the resumed match can be compared with the one that
 * was left. Each step returns a boolean, and in steps joined with && the tap runs only once the
 * check before it holds.
 */
package app.dialog;

import static app.testing.StageSteps.all;
import static app.testing.StageSteps.button;
import static app.testing.StageSteps.one;
import static app.testing.StageSteps.seedPrefs;
import static app.testing.StageSteps.shown;
import static app.testing.StageSteps.steps;
import static app.testing.StageSteps.tap;
import static app.testing.StageSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.ai.Seat;
import app.ai.StatsCounter;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.game.online.LudoGame;
import app.model.GameState;
import app.model.Option;
import app.screen.GameScreen;
import app.screen.ModeSelectScreen;
import app.screen.PlayerCountScreen;
import app.testing.GameWindow;
import app.ui.QuizCardPanel;
import app.widget.SelectableButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dialogs of a local match as GameScreen and LudoGame open them, in one match of one human
 * against three computers with two dice: the team list, the tips, the statistics, the settings,
 * quit (cancel, then save and leave), and the resume dialog of the menu (New, then Continue).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDialogsTest {
  private static LudoGame match(Object screen) throws Exception {
    Field field = GameScreen.class.getDeclaredField("match");
    // match is private in GameScreen; setAccessible lets the test read it.
    field.setAccessible(true);
    return (LudoGame) field.get(screen);
  }

  /** The seats, whose turn it is and where every horse stands. */
  private static String snapshot(LudoGame match) {
    // Colours without a seat are skipped, so two snapshots agree only when turn, seats, the human
    // flag and every horse spot all match.
    StringBuilder text = new StringBuilder(match.currentPlayer.getColorName());
    for (Option colour : Option.values()) {
      Seat seat = match.seatByColor(colour.toString());
      if (seat == null) continue;
      text.append(' ').append(colour).append(seat.highlighted ? "(human)" : "");
      for (int n = 1; n <= 4; n++) text.append(',').append(match.horse(colour, n).spot);
    }
    return text.toString();
  }

  private static CheckBox box(String key) {
    for (CheckBox box : all(CheckBox.class)) {
      // Boxes are found by their shown label compared with the bundle text for the key, so the
      // lookup follows the current locale.
      if (box.getText().toString().equals(Assets.bundle.get(key))) return box;
    }
    // A missing box fails the test with the key in the message.
    throw new AssertionError("no box " + key);
  }

  @Test
  public void debugPanelTapShowsTheNextRow() {
    // GameConfig is static and shared with other tests in the same JVM, so the finally block
    // switches debugMode back off.
    GameConfig.debugMode = true;
    try {
      GameWindow.run(2000, steps(
          s -> s.getScreen() instanceof ModeSelectScreen,
          s -> {
            QuizCardPanel panel = one(QuizCardPanel.class);
            assertEquals(Arrays.asList("screenWidth", "480"), texts(panel));
            Actor backdrop = panel.getChildren().first();
            // Each tap on the panel's first child moves to the next row, and after three taps the
            // panel wraps back to the first.
            tap(backdrop);
            assertEquals(Arrays.asList("screenHeight", "800"), texts(panel));
            tap(backdrop);
            assertEquals(Arrays.asList("VIRTUAL_WIDTH", "480"), texts(panel));
            tap(backdrop);
            assertEquals(Arrays.asList("screenWidth", "480"), texts(panel));
            return true;
          }));
    } finally {
      GameConfig.debugMode = false;
    }
  }

  @Test
  public void matchDialogs() throws Exception {
    // These stored statistics are what the stats dialog must show later; num_match 5 becomes 6
    // once the match starts.
    seedPrefs(Map.of("num_trophy", 2, "num_match", 5, "num_kill_horse", 7, "num_die_horse", 3));
    // A one-element array lets the lambdas store the snapshot, since they can capture only
    // effectively final locals.
    String[] saved = new String[1];
    GameWindow.run(40000, steps(
        s -> s.getScreen() instanceof ModeSelectScreen && tap(button(Assets.btnPlay)),
        s -> tap(button(Assets.btnOk)),
        s -> tap(button(Assets.btnOk)),
        s -> tap(button(Assets.btnOk)),
        s -> s.getScreen() instanceof GameScreen,
        s -> {
          List<SelectableButton> toggles = all(SelectableButton.class); // sound, auto dice, auto horse
          assertFalse("toolbar hidden behind the team list", shown(toggles.get(0)));
          assertTrue(shown(one(TeamListDialog.class)));
          return tap(one(TeamListDialog.class).backButton);
        },
        s -> {
          assertFalse(shown(one(TeamListDialog.class)));
          assertTrue(shown(all(SelectableButton.class).get(0)));
          // Starting the match counts it once, both in StatsCounter and in the stored preference:
          // the seeded 5 becomes 6.
          assertEquals(6, StatsCounter.matches);
          assertEquals(6, GamePrefs.prefs.getInteger("num_match"));
          assertEquals(GameState.START, match(s.getScreen()).state);
          // Two dice: the two-dice tip holds the first roll back.
          assertFalse(shown(one(DiceHelpDialog.class)));
          return shown(one(DiceBonusHelpDialog.class)) && tap(one(DiceBonusHelpDialog.class).okButton);
        },
        s -> {
          assertFalse(shown(one(DiceBonusHelpDialog.class)));
          // Closing the two-dice tip releases the first roll, so the state has left START.
          assertNotEquals(GameState.START, match(s.getScreen()).state);
          // The human's first turn waits for a tap on the dice, with the auto tip over it.
          return shown(one(AutoHelpDialog.class)) && tap(one(AutoHelpDialog.class).okButton);
        },
        s -> {
          assertFalse(shown(one(AutoHelpDialog.class)));
          assertEquals(GameState.SELECT_DICE, match(s.getScreen()).state);
          return tap(button(Assets.btnTrophy));
        },
        s -> {
          // Trophies, matches, kicks and kicked as stored when the match began.
          List<String> rows = texts(one(StatsDialog2.class));
          // Only all-digit texts are kept, which drops the labels and leaves the four stored
          // numbers in display order.
          rows.removeIf(text -> !text.matches("\\d+"));
          assertEquals(Arrays.asList("2", "5", "7", "3"), rows);
          return tap(button(Assets.btnOk));
        },
        s -> !shown(one(StatsDialog2.class)) && tap(button(Assets.btnSetting)),
        s -> {
          assertTrue(shown(one(SettingDialog.class)));
          // Each tap flips one box and is checked in both GameConfig and the stored preference.
          // Auto horse and help are tapped twice, so they end where they started. Sound, auto dice
          // and speed stay changed.
          tap(box("dialog.setting.sound"));
          assertEquals(0f, GameConfig.soundVolume, 0);
          assertFalse(GamePrefs.prefs.getBoolean("sound"));
          tap(box("dialog.help.auto.dice"));
          assertTrue(GameConfig.autoDice);
          assertTrue(GamePrefs.prefs.getBoolean("auto_dice"));
          tap(box("dialog.setting.auto.horse"));
          assertTrue(GameConfig.autoHorse);
          assertTrue(GamePrefs.prefs.getBoolean("auto_horse"));
          tap(box("dialog.setting.auto.horse"));
          assertFalse(GameConfig.autoHorse);
          tap(box("dialog.setting.help"));
          assertFalse(GameConfig.tipEnabled);
          assertFalse(GamePrefs.prefs.getBoolean("tip"));
          tap(box("dialog.setting.help"));
          assertTrue(GameConfig.tipEnabled);
          tap(box("dialog.setting.speed"));
          assertEquals(2f, GameConfig.gameSpeed, 0);
          assertTrue(GamePrefs.prefs.getBoolean("speed2x"));
          return tap(one(SettingDialog.class).closeButton);
        },
        s -> {
          assertFalse(shown(one(SettingDialog.class)));
          // The toolbar toggles follow the settings.
          List<SelectableButton> toggles = all(SelectableButton.class);
          // In the order sound, auto dice, auto horse: sound is off, auto dice on, and auto horse
          // back off.
          assertFalse(toggles.get(0).checked);
          assertTrue(toggles.get(1).checked);
          assertFalse(toggles.get(2).checked);
          return tap(button(Assets.btnQuit));
        },
        s -> shown(one(QuitDialog2.class)) && tap(one(QuitDialog2.class).confirmButton),
        s -> {
          // After confirmButton the match goes on in the same state, so that button closes the
          // dialog without leaving. The snapshot is taken now to compare with the resumed match.
          assertFalse(shown(one(QuitDialog2.class)));
          assertEquals(GameState.SELECT_DICE, match(s.getScreen()).state);
          saved[0] = snapshot(match(s.getScreen()));
          return tap(button(Assets.btnQuit));
        },
        s -> tap(one(QuitDialog2.class).cancelButton),
        s -> s.getScreen() instanceof ModeSelectScreen && tap(button(Assets.btnPlay)),
        s -> shown(one(ResumeDialog.class)) && tap(button(Assets.btnNew)),
        s -> {
          // cancelButton in the quit dialog left the match. New leads to the local player-count
          // screen, and Back returns so Play can offer the resume dialog again.
          assertTrue(s.getScreen() instanceof PlayerCountScreen);
          assertFalse(GameConfig.online);
          return tap(button(Assets.btnBack));
        },
        s -> tap(button(Assets.btnPlay)),
        s -> shown(one(ResumeDialog.class)) && tap(button(Assets.btnContinue)),
        s -> s.getScreen() instanceof GameScreen,
        s -> {
          // The saved match comes back as it was left, without the team list.
          assertEquals(saved[0], snapshot(match(s.getScreen())));
          assertFalse(shown(one(TeamListDialog.class)));
          assertTrue(shown(all(SelectableButton.class).get(0)));
          return true;
        },
        // With auto dice the human rolls by itself; the first choice of a horse brings the
        // hand-cursor tip, once: tips are off afterwards.
        s -> shown(one(HandCursorHelpDialog.class)) && tap(one(HandCursorHelpDialog.class).okButton),
        s -> {
          assertFalse(shown(one(HandCursorHelpDialog.class)));
          // The hand-cursor tip turned tips off in both config and preferences, so it shows only
          // once.
          assertFalse(GameConfig.tipEnabled);
          assertFalse(GamePrefs.prefs.getBoolean("tip"));
          return true;
        }));
  }
}
