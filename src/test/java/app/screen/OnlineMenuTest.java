/*
 * Drives the online menu with SecondPlayer, which supplies the list of steps that enter the menu
 * and extra players who create or join rooms through their own repository. Each test inserts steps
 * into that list or appends to it, then runs the list in order with GameWindow.run; a step returns
 * false to wait for a later frame. The tests cover saved stats and renaming, public and private
 * rooms, joining by code with its error messages, and cancelling a quick-match search. Prefs
 * written in a step inserted at index 0 are in place before the menu reads them.
 */
package app.screen;

import static app.testing.SecondPlayer.showsText;
import static app.testing.StageSteps.button;
import static app.testing.SecondPlayer.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.assets.Assets;
import app.assets.GamePrefs;
import app.assets.GameConfig;
import app.dialog.MatchTimeoutDialog;
import app.dialog.MessageDialog;
import app.dialog.OnlineCodeDialog;
import app.dialog.PlayerNameDialog;
import app.dialog.RuleDialog;
import app.dialog.StatsDialog;
import app.testing.GameWindow;
import app.testing.SecondPlayer;
import app.testing.StageSteps;
import app.testing.StageSteps.Step;
import app.model.MatchStatus;
import app.model.MatchType;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import helpers.Checksum;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online menu and its rooms, entered from the main menu's Online button. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMenuTest {
  /** Stats saved by an earlier launch show in the menu and its dialog; the name is changed. */
  @Test
  public void menuShowsSavedStatsRulesAndChangesTheName() {
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    // Inserted at index 0, so it runs before any step that enters the online menu.
    steps.add(0, s -> {
      // As an earlier launch left them.
      Map.of("online_level", 1, "online_score", 5, "online_won", 2, "online_lost", 1, "online_quit", 1)
          .forEach(GamePrefs.prefs::putInteger);
      // flush writes the stats out before the menu loads them.
      GamePrefs.prefs.putString("online_checksum", Checksum.compute(9999, 1, 5, 2, 1, 1, 5)).flush();
      return true;
    });
    // Inserted at index 2, after the stats step and the first step of enterOnlineMenu.
    steps.add(2, s -> {
      if (!(s.getScreen() instanceof OnlineMenuScreen)) return false;
      assertTrue(showsText(Assets.bundle.get("online.change.name.toast")));
      assertTrue(showsText(Assets.bundle.format("online.your.level", 1)));
      // The step ends only once the rule dialog is shown.
      return StageSteps.shown(StageSteps.one(RuleDialog.class));
    });
    steps.add(s -> touch(button(Assets.btnTrophy)));
    steps.add(s -> {
      if (!StageSteps.one(StatsDialog.class).isVisible()) return false;
      List<String> t = StageSteps.texts(StageSteps.one(StatsDialog.class));
      // Each row pairs a label key with the text that must follow that label in the dialog. The
      // rate is 2 won out of 2 won plus 1 lost, which gives 66.67%.
      for (String[] row : new String[][] {{"online.level", "1"}, {"online.won", "2"}, {"online.lost", "1"},
          {"online.rate", "66.67%"}, {"online.quit", "1"}}) {
        // The row's key is the assertion message, so a failure names the row.
        assertEquals(row[0], row[1], t.get(t.indexOf(Assets.bundle.get(row[0])) + 1));
      }
      return touch(button(Assets.btnOk));
    });
    steps.add(s -> !StageSteps.one(StatsDialog.class).isVisible()
        && touch(((OnlineMenuScreen) s.getScreen()).nameLabel));
    // Touching the name label opens the name dialog, and the text field is touched to focus it
    // before typing.
    steps.add(s -> StageSteps.one(PlayerNameDialog.class).isVisible() && touch(SecondPlayer.shown(TextField.class)));
    steps.add(s -> {
      SecondPlayer.type("Zed");
      return touch(button(Assets.btnOk));
    });
    steps.add(s -> !StageSteps.one(PlayerNameDialog.class).isVisible() && showsText("Zed")
        && StageSteps.one(RuleDialog.class).isVisible());
    // run returns the session, whose connection must carry the new name; the name is also saved
    // under "player_name".
    assertEquals("Zed", GameWindow.run(100000, StageSteps.steps(steps)).getConnection().getPlayerName());
    assertEquals("Zed", GamePrefs.prefs.getString("player_name"));
  }

  /** With two players a public room counts down from 30 s; with four from 3 s, and it starts by itself. */
  @Test
  public void publicRoomCountsDownAndStartsByItself() {
    // Three extra players: Bob makes two in the room, and Cid and Dan make four.
    SecondPlayer[] others = {new SecondPlayer("Bob"), new SecondPlayer("Cid"), new SecondPlayer("Dan")};
    long[] full = new long[1];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.add(s -> touch(button(Assets.btnRoomMatch)));
    steps.add(s -> touch(button(Assets.btnPublicMatch)));
    steps.add(s -> {
      if (!(s.getScreen() instanceof RoomScreen)) return false;
      assertTrue(showsText("Anonymous (host)"));
      assertEquals(Touchable.disabled, button(Assets.btnOk).getTouchable());
      // The host's OK stays disabled while the host is alone. Bob's createPublicRoom must put him
      // in the same room, which the next step checks by match id.
      others[0].repo.createPublicRoom(others[0]);
      return true;
    });
    steps.add(s -> {
      if (!showsText("Bob")) return false;
      assertEquals(s.getConnection().getMatchId(), others[0].repo.getMatchId());
      assertTrue(showsText(Assets.bundle.get("online.room.countdown")));
      // Accepting 30 or 29 allows for a second passing between Bob's arrival and this frame.
      assertTrue(showsText("30") || showsText("29"));
      others[1].repo.createPublicRoom(others[1]);
      others[2].repo.createPublicRoom(others[2]);
      // The moment the room became full, from which the start is timed.
      full[0] = System.nanoTime();
      return true;
    });
    steps.add(s -> s.getScreen() instanceof OnlineGameScreen);
    GameWindow.run(100000, StageSteps.steps(steps));
    assertEquals(MatchType.ROOM_PUBLIC, GameConfig.gameMode);
    // The match started within 10 s of the room filling, which a 30 s countdown could not do, so
    // the shorter four-player countdown ran.
    assertTrue(System.nanoTime() - full[0] < 10_000_000_000L);
  }

  /** The host of a private room sees its code and copies it; a guest joins and the host starts. */
  @Test
  public void privateRoomHostCopiesTheCodeAndStarts() {
    SecondPlayer guest = new SecondPlayer("Bob");
    String[] code = new String[1];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.add(s -> touch(button(Assets.btnRoomMatch)));
    steps.add(s -> touch(button(Assets.btnPrivateMatch)));
    steps.add(s -> {
      if (!(s.getScreen() instanceof RoomScreen)) return false;
      // The host's match id is the room's code.
      code[0] = s.getConnection().getMatchId();
      // A code is six upper-case letters or digits.
      assertTrue(code[0].matches("[A-Z0-9]{6}"));
      assertTrue(StageSteps.texts(SecondPlayer.shown(OnlineCodeDialog.class)).contains(code[0]));
      return touch(button(Assets.btnOk));
    });
    steps.add(s -> {
      if (SecondPlayer.shown(OnlineCodeDialog.class) != null) return false;
      // Closing the code dialog with OK left the code on the clipboard.
      assertEquals(code[0], Gdx.app.getClipboard().getContents());
      assertTrue(showsText(Assets.bundle.get("online.code.copied")));
      assertTrue(showsText(Assets.bundle.format("online.room.info.code", code[0])));
      // OK stays disabled until a guest has joined; Bob then joins with the code.
      assertEquals(Touchable.disabled, button(Assets.btnOk).getTouchable());
      guest.repo.joinById(code[0], guest);
      return true;
    });
    // The host taps OK only once Bob is listed and OK is enabled.
    steps.add(s -> showsText("Bob") && button(Assets.btnOk).getTouchable() == Touchable.enabled
        && touch(button(Assets.btnOk)));
    steps.add(s -> s.getScreen() instanceof OnlineGameScreen);
    GameWindow.run(100000, StageSteps.steps(steps));
    assertEquals(MatchType.ROOM_PRIVATE, GameConfig.gameMode);
  }

  /** Join by code: the stored code is offered; a banner for an empty code or a wrong length; a message for an unknown code, a full room and a started match; then a room is joined. */
  @Test
  public void joinByCodeRefusesBadCodesThenJoins() {
    String[] codes = new String[3];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.add(0, s -> {
      // This stored code must fill the field when the join dialog opens.
      GamePrefs.prefs.putString("online_code", "OLD123").flush();
      // Fay with three guests makes a full room, Pat with one guest and a started match makes a
      // playing one, and Jo with no guests makes an open one.
      codes[0] = room("Fay", 3, false);
      codes[1] = room("Pat", 1, true);
      codes[2] = room("Jo", 0, false);
      return true;
    });
    steps.add(s -> touch(button(Assets.btnJoinMatch)));
    steps.add(s -> {
      if (SecondPlayer.shown(TextField.class) == null) return false;
      assertEquals("OLD123", SecondPlayer.shown(TextField.class).getText());
      return true;
    });
    // Empty and wrong-length codes show a banner and not a dialog, so no dismissing touch follows.
    enter(steps, () -> "", () -> Assets.bundle.get("online.code.error.empty"), false);
    enter(steps, () -> "abc", () -> Assets.bundle.format("online.code.error.length", 6), false);
    // After "abc" was typed, the field holds "ABC".
    steps.add(s -> SecondPlayer.shown(TextField.class).getText().equals("ABC"));
    // A well-formed code that no room uses.
    enter(steps, () -> "QQQQQ1", () -> Assets.bundle.get("online.room.not.found"), true);
    enter(steps, () -> codes[0], () -> Assets.bundle.get("online.room.full"), true);
    enter(steps, () -> codes[1], () -> Assets.bundle.get("online.room.playing"), true);
    // Jo's room is joined, which shows as its code info on the room screen.
    enter(steps, () -> codes[2], () -> Assets.bundle.format("online.room.info.code", codes[2]), false);
    steps.add(s -> {
      assertTrue(s.getScreen() instanceof RoomScreen);
      // No name was set in this test, so the joining player is listed as Anonymous.
      assertTrue(showsText("Jo (host)") && showsText("Anonymous"));
      assertEquals(Touchable.disabled, button(Assets.btnOk).getTouchable());
      return true;
    });
    GameWindow.run(100000, StageSteps.steps(steps));
  }

  /** A quick match search on a phone, cancelled, does not time out once its minute has passed. */
  @Test
  public void cancelledQuickMatchSearchDoesNotTimeOut() {
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.add(s -> {
      // The tap is made as on an Android phone; the links it reports are not needed.
      GameWindow.tapForLinks(button(Assets.btnQuickMatch), ApplicationType.Android);
      return true;
    });
    steps.add(s -> showsText(Assets.bundle.get("online.finding.opponent")) && touch(button(Assets.btnCancel)));
    steps.add(s -> {
      // The search counts as cancelled once its Cancel button is gone.
      if (button(Assets.btnCancel) != null) return false;
      ((OnlineMenuScreen) s.getScreen()).updateScene(61);
      // Advancing the menu by 61 in one call passes the search's minute, yet no timeout dialog may
      // appear.
      assertNull(SecondPlayer.shown(MatchTimeoutDialog.class));
      return true;
    });
    GameWindow.run(100000, StageSteps.steps(steps));
  }

  /** A room of host with the given number of guests, started if so; its code. */
  private static String room(String host, int guests, boolean started) throws Exception {
    SecondPlayer h = new SecondPlayer(host);
    h.repo.createPrivateRoom(h);
    // The host's first answer is "success:" followed by the code, and the prefix is cut off.
    String code = h.take().substring("success:".length());
    for (int i = 0; i < guests; i++) {
      SecondPlayer g = new SecondPlayer("G" + i);
      g.repo.joinById(code, g);
      // Each guest must be answered "joined" before the next guest joins.
      assertEquals("joined", g.take());
    }
    // READY marks the match as started, which the join test expects to refuse as playing.
    if (started) h.repo.setStatus(MatchStatus.READY, h);
    return code;
  }

  /** Steps that type the code into the join dialog and press OK, then see the message (a dialog, dismissed by a touch, if so). */
  private static void enter(List<Step> steps, Supplier<String> code, Supplier<String> message, boolean dialog) {
    // Touching the field focuses it before typing.
    steps.add(s -> touch(SecondPlayer.shown(TextField.class)));
    steps.add(s -> {
      // Eight backspaces clear any earlier text, more than a six-character code, before the new
      // code is typed.
      SecondPlayer.type("\b".repeat(8) + code.get());
      // Tapped without justTouched(): the stand-in answers within the frame, and the menu would
      // take that frame's touch as the one that dismisses the answer.
      return StageSteps.tap(button(Assets.btnOk));
    });
    // With a dialog, the message dialog is touched to dismiss it, and the next step waits until it
    // has closed.
    steps.add(s -> showsText(message.get()) && (!dialog || touch(SecondPlayer.shown(MessageDialog.class))));
    if (dialog) steps.add(s -> SecondPlayer.shown(MessageDialog.class) == null);
  }
}
