/*
 * Plays whole online matches through the game's own screens, with a second client, held in `bob`
 * or built in a test, acting by calling its repository directly. Each test builds a list of `Step`
 * conditions from `SecondPlayer.enterOnlineMenu()` on and hands it to `GameWindow.run`. Steps
 * return false until their moment has come. The helpers at the end check the game's state, wait
 * reason and current player before the second client sends anything, so a message arrives only
 * when the game is waiting for it. After the run, the tests read the static `OnlineStats`,
 * `GamePrefs` and `GameConfig` values the match left behind.
 */
package app.game.online;

import static app.testing.SecondPlayer.game;
import static app.testing.StageSteps.button;
import static app.testing.SecondPlayer.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ai.OnlineStats;
import app.ai.Pawn;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.dialog.LevelUpDialog;
import app.dialog.OnlineCodeDialog;
import app.dialog.QuitDialog;
import app.dialog.TeamListView;
import app.model.GameState2;
import app.model.WaitReason;
import app.screen.OnlineGameScreen;
import app.screen.OnlineMenuScreen;
import app.screen.ResultScreen;
import app.screen.RoomScreen;
import app.testing.GameWindow;
import app.testing.SecondPlayer;
import app.testing.StageSteps;
import app.testing.StageSteps.Step;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import helpers.Checksum;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Online matches from the main menu's Online button against a second player, a second repository
 * on the same in-memory store that sends the other client's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
  /**
   * A one-element array so that the lambdas, built before the run, and `SecondPlayer.quickMatch`,
   * which is handed the array, can share the second player once it exists.
   */
  private final SecondPlayer[] bob = new SecondPlayer[1];

  /**
   * A quick match search is cancelled, then one is found and played; its quit dialog counts a quit,
   * and the player's own settings, not the match's online rules, are in force again.
   */
  @Test
  public void quickMatchCancelledThenFoundAndQuitFromItsDialog() {
    // Holds the quit count read just before quitting, because `OnlineStats` is static and its
    // value on entry to this test is not fixed.
    int[] quits = new int[1];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.add(s -> touch(button(Assets.btnQuickMatch)));
    // Cancel is touched only once the search text is shown, so the search is cancelled while it
    // runs rather than before it starts.
    steps.add(s -> SecondPlayer.showsText(Assets.bundle.get("online.finding.opponent")) && touch(button(Assets.btnCancel)));
    // The cancel must clear the match id and remove both the button and the text before the second
    // search in `quickMatch` starts.
    steps.add(s -> s.getConnection().getMatchId() == null && button(Assets.btnCancel) == null
        && !SecondPlayer.showsText(Assets.bundle.get("online.finding.opponent")));
    steps.addAll(SecondPlayer.quickMatch(bob, true));
    steps.add(s -> {
      quits[0] = OnlineStats.quit;
      return touch(button(Assets.btnQuit));
    });
    // Touching the dialog's `cancelButton` is what leads back to the online menu here, as the next
    // step checks.
    steps.add(s -> SecondPlayer.shown(QuitDialog.class) != null && touch(SecondPlayer.shown(QuitDialog.class).cancelButton));
    steps.add(s -> s.getScreen() instanceof OnlineMenuScreen);
    // `run` returns the session, whose player id is needed to check the leave message Bob
    // received.
    String me = GameWindow.run(100000, StageSteps.steps(steps)).getConnection().getPlayerId();
    // Runs callbacks still queued on the main looper, so that what the quit posted has happened
    // before the checks.
    ShadowLooper.idleMainLooper();
    assertEquals(quits[0] + 1, OnlineStats.quit);
    assertEquals(quits[0] + 1, GamePrefs.prefs.getInteger("online_quit"));
    // Bob's log prints each message as type, then "me" or "other" for who sent it, then its data;
    // here the data is the leaving player's id.
    assertTrue(bob[0].received().contains("LEAVE other " + me));
    // Nothing here saves a setting, so the local ones are the defaults.
    assertFalse(GameConfig.autoDice || GameConfig.autoHorse || GameConfig.turnBonus1);
    assertTrue(GameConfig.turnBonus2);
    assertEquals(1f, GameConfig.gameSpeed, 0f);
  }

  /**
   * Dice, horses and yellow cards go both ways as messages, a card when a turn's choice times out;
   * the other player leaves on his turn, the one who stays wins, and the level rises.
   */
  @Test
  public void turnsGoAsMessagesAndWhenTheOtherLeavesTheStayerWinsAndLevelsUp() {
    int[] won = new int[1];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    // Inserted at index 0 so that the saved stats are in place before any menu step runs; the
    // checksum is computed over values stored alongside the counters.
    steps.add(0, s -> {
      // 3 points saved by an earlier match: a win with 2 players (3 more) reaches level 1.
      GamePrefs.prefs.putInteger("online_level", 0).putInteger("online_score", 3).putInteger("online_won", 0)
          .putInteger("online_lost", 0).putInteger("online_quit", 0)
          .putString("online_checksum", Checksum.compute(9999, 0, 3, 0, 0, 0, 5)).flush();
      return true;
    });
    steps.addAll(SecondPlayer.quickMatch(bob, true));
    // Bob's first turn: a 3-3 double and horse 1 go out together once the game waits for his dice.
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_DICE) && send(() -> {
      bob[0].repo.sendDice(3, 3, bob[0]);
      bob[0].repo.sendHorse(1, bob[0]);
    }));
    // A double brings a horse out and keeps the turn.
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_DICE) && !game(s).currentPlayer.getToken(1).atHome
        && send(() -> bob[0].repo.sendDice(1, 2, bob[0])));
    // Each local double is fixed before it goes out; the regex below shows a horse message after
    // 3-3 but none after 1-1.
    steps.add(localRolls(3, 3));
    steps.add(localRolls(1, 1));
    steps.add(localRolls(2, 2));
    // The horse out and one at home can move: the choice is left to the 15 s turn timer.
    steps.add(s -> game(s).state == GameState2.SELECT_HORSE && bob[0].received().contains("YELLOW_CARD other 1"));
    // After the yellow card the local player carries badge 1, and a horse out is touched to finish
    // the selection.
    steps.add(s -> {
      OnlineGame g = game(s);
      assertEquals(1, g.currentPlayer.badge);
      for (Pawn p : g.movableHorses) {
        // `project` gives y-up screen coordinates; `scl(1, -1)` and adding the height turn them
        // into the y-down coordinates a touch uses.
        if (!p.atHome) return touch(g.primaryView.project(new Vector2(p.position.x + p.frameWidth / 2f,
            p.position.y + p.frameHeight / 2f)).scl(1, -1).add(0, Gdx.graphics.getHeight()));
      }
      throw new AssertionError("no horse out");
    });
    // 1 and 2 is no double, so the turn passes to Bob.
    steps.add(localRolls(1, 2));
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_DICE) && send(() -> bob[0].repo.sendDice(2, 2, bob[0])));
    // Bob's horse out and one at home can move; his turn timer runs out.
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_HORSE) && send(() -> bob[0].repo.sendYellowCard(1, bob[0])));
    // Bob's badge 1 shows his card arrived before his horse choice is sent.
    steps.add(s -> game(s).currentPlayer.badge == 1 && send(() -> bob[0].repo.sendHorse(2, bob[0])));
    steps.add(s -> {
      // Waits until Bob's turn comes round again with horse 2 out, so every message below has been
      // delivered.
      if (!bobWaitedFor(s, WaitReason.WAIT_DICE) || game(s).currentPlayer.getToken(2).atHome) return false;
      // The whole log is joined and matched in order. `[1-4]` is used where the local horse number
      // is not fixed by the test.
      assertTrue(String.join(", ", bob[0].received()).matches("DICE me \\[3, 3], HORSE me 1, DICE me \\[1, 2], "
          + "DICE other \\[3, 3], HORSE other [1-4], DICE other \\[1, 1], DICE other \\[2, 2], "
          + "YELLOW_CARD other 1, HORSE other [1-4], DICE other \\[1, 2], DICE me \\[2, 2], YELLOW_CARD me 1, HORSE me 2"));
      // Read just before Bob leaves on his own turn, which should make this player the winner.
      won[0] = OnlineStats.won;
      bob[0].repo.leaveMatch();
      return true;
    });
    steps.add(s -> gameOver(s, true));
    steps.add(OnlineMatchTest::touchAfterThreeSeconds);
    // "Anonymous" is this player's default name, and "1" the new level shown in the level-up
    // dialog that OK dismisses.
    steps.add(s -> s.getScreen() instanceof ResultScreen && SecondPlayer.showsText("Anonymous")
        && StageSteps.shown(StageSteps.one(LevelUpDialog.class)) && SecondPlayer.showsText("1")
        && touch(button(Assets.btnOk)));
    steps.add(s -> !StageSteps.one(LevelUpDialog.class).isVisible() && touch(button(Assets.btnContinue)));
    steps.add(s -> s.getScreen() instanceof OnlineMenuScreen);
    GameWindow.run(100000, StageSteps.steps(steps));
    assertEquals(won[0] + 1, OnlineStats.won);
    assertEquals(1, OnlineStats.level);
    // The level-up was shown and dismissed, so no level-up is left pending.
    assertFalse(GameConfig.levelUpPending);
  }

  /**
   * When the other client, waiting in vain, reports this player gone while it holds the turn
   * itself, it is the one who stays and wins: this player is shown the loss.
   */
  @Test
  public void whenThisPlayerIsReportedGoneTheStayerHoldingTheTurnWins() {
    int[] lost = new int[1];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.addAll(SecondPlayer.quickMatch(bob, true));
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_DICE) && send(() -> bob[0].repo.sendDice(1, 2, bob[0])));
    steps.add(localRolls(1, 2));
    steps.add(s -> {
      // Waits until Bob has the local 1-2 roll and the turn is his again, so he holds the turn
      // when he reports.
      if (!bobWaitedFor(s, WaitReason.WAIT_DICE) || !bob[0].received().contains("DICE other [1, 2]")) return false;
      lost[0] = OnlineStats.lost;
      // This call, made with this player's id while Bob holds the turn, is Bob's report that this
      // player is gone.
      bob[0].repo.joinRoom(s.getConnection().getPlayerId(), bob[0]);
      return true;
    });
    steps.add(s -> gameOver(s, false));
    steps.add(OnlineMatchTest::touchAfterThreeSeconds);
    // The result screen names Bob, the one who stayed.
    steps.add(s -> s.getScreen() instanceof ResultScreen && SecondPlayer.showsText("Bob"));
    GameWindow.run(100000, StageSteps.steps(steps));
    assertEquals(lost[0] + 1, OnlineStats.lost);
    assertFalse(GameConfig.levelUpPending);
  }

  /**
   * Of three players, one who sits next after the current player leaves before his turn: the
   * current player keeps the turn, his dice still count, and the turn then comes to this player.
   */
  @Test
  public void whenAPlayerLeavesOffTurnTheCurrentPlayerKeepsIt() {
    // Arrays again let the lambdas share values set by earlier steps.
    SecondPlayer[] two = new SecondPlayer[2];
    SecondPlayer[] onTurn = new SecondPlayer[1];
    String[] gone = new String[1];
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.add(s -> touch(button(Assets.btnRoomMatch)));
    steps.add(s -> touch(button(Assets.btnPrivateMatch)));
    // OK on the room screen sets up the private room whose id serves as its code.
    steps.add(s -> s.getScreen() instanceof RoomScreen && touch(button(Assets.btnOk)));
    steps.add(s -> {
      // Proceeds only while no `OnlineCodeDialog` is shown.
      if (SecondPlayer.shown(OnlineCodeDialog.class) != null) return false;
      String code = s.getConnection().getMatchId();
      // Sorted by id, index code[0] % 3 starts and, of three, the turn goes from index i to i + 2
      // (mod 3) in every colour rotation: this player, at the starter's index + 1, sits after the
      // guest who starts and the other guest.
      int below = (code.charAt(0) % 3 + 1) % 3;
      for (int i = 0; i < 2; i++) {
        // Creates fresh second players, disposing each rejected repository, until the id falls on
        // the needed side. The `!=` between the two tests keeps looping while the side is wrong.
        while ((two[i] = new SecondPlayer(i == 0 ? "Bob" : "Cat")).repo.getPlayerId()
            .compareTo(s.getConnection().getPlayerId()) < 0 != i < below) {
          two[i].repo.dispose();
        }
        two[i].repo.joinById(code, two[i]);
      }
      return true;
    });
    // Both guests must be listed before the host confirms.
    steps.add(s -> SecondPlayer.showsText("Bob") && SecondPlayer.showsText("Cat") && touch(button(Assets.btnOk)));
    steps.add(s -> s.getScreen() instanceof OnlineGameScreen && StageSteps.shown(StageSteps.one(TeamListView.class).startButton)
        && touch(StageSteps.one(TeamListView.class).startButton));
    steps.add(s -> {
      two[0].repo.setReady(two[0]);
      two[1].repo.setReady(two[1]);
      return true;
    });
    steps.add(s -> {
      OnlineGame g = game(s);
      // Waits for the first turn, on which a guest holds the turn and the toolbar is shown.
      if (g.state != GameState2.WAITING_MESSAGE || !g.toolbar.isVisible()) return false;
      // By the seating above, the guest on turn starts, and the other guest sits next after him;
      // that guest is the one who leaves.
      onTurn[0] = g.currentPlayer.playerId.equals(two[0].repo.getPlayerId()) ? two[0] : two[1];
      SecondPlayer leaver = onTurn[0] == two[0] ? two[1] : two[0];
      gone[0] = leaver.repo.getPlayerId();
      leaver.repo.leaveMatch();
      return true;
    });
    steps.add(s -> {
      OnlineGame g = game(s);
      // An empty name for the leaver shows the leave has been handled; only then are the turn and
      // state checked.
      if (!g.getPlayerName(gone[0]).isEmpty()) return false;
      assertEquals(onTurn[0].repo.getPlayerName(), g.currentPlayer.displayName);
      assertEquals(GameState2.WAITING_MESSAGE, g.state);
      onTurn[0].repo.sendDice(1, 2, onTurn[0]);
      return true;
    });
    // A 1-2 roll keeps no turn, so after the stayer's dice the turn must reach this player.
    steps.add(s -> game(s).isLocalTurn());
    GameWindow.run(100000, StageSteps.steps(steps));
  }

  /**
   * A message delivered again, here Bob's dice fetched into the game's queue once more after they
   * were handled, is passed over: Bob's next dice still count and the turn comes back.
   */
  @Test
  public void aMessageDeliveredAgainDoesNotHoldUpTheOnesAfterIt() {
    List<Step> steps = SecondPlayer.enterOnlineMenu();
    steps.addAll(SecondPlayer.quickMatch(bob, true));
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_DICE) && send(() -> bob[0].repo.sendDice(1, 2, bob[0])));
    steps.add(s -> {
      OnlineGame g = game(s);
      // Acts only on the local turn, after Bob's first dice were handled.
      if (g.state != GameState2.SENDING_MESSAGE) return false;
      // `messageQueue` is private; reflection reaches it so that `fetchMessages` with range 1 to 1
      // puts Bob's handled first message into it again.
      java.lang.reflect.Field queue = OnlineGame.class.getDeclaredField("messageQueue");
      queue.setAccessible(true);
      s.getConnection().fetchMessages((java.util.Queue<java.util.Map<String, Object>>) queue.get(g), 1, 1, bob[0]);
      // Then fixes the local dice within the same step, since the state was just checked.
      return localRolls(1, 2).run(s);
    });
    steps.add(s -> bobWaitedFor(s, WaitReason.WAIT_DICE) && send(() -> bob[0].repo.sendDice(1, 2, bob[0])));
    // Back to the local turn: Bob's second dice were handled despite the repeated message.
    steps.add(s -> game(s).state == GameState2.SENDING_MESSAGE);
    GameWindow.run(100000, StageSteps.steps(steps));
  }

  /** Whether the game waits, on Bob's turn, for the message of this reason. */
  private boolean bobWaitedFor(app.match.Session s, WaitReason reason) throws Exception {
    OnlineGame g = game(s);
    // All three conditions must hold, so that what Bob sends answers exactly this wait.
    return g.state == GameState2.WAITING_MESSAGE && g.waitReason == reason
        && g.currentPlayer.playerId.equals(bob[0].repo.getPlayerId());
  }

  /**
   * Lets sends be chained with `&&` after a condition: they run only when the condition is true,
   * and the step then passes.
   */
  private static boolean send(Runnable messages) {
    messages.run();
    return true;
  }

  /** On the local turn, before its dice go out, fixes them. */
  private static Step localRolls(int first, int second) {
    // Returns false until the local turn is about to send its dice, then forces both dice.
    return s -> {
      OnlineGame g = game(s);
      if (g.state != GameState2.SENDING_MESSAGE) return false;
      g.firstDie.setForcedRoll(first);
      g.secondDie.setForcedRoll(second);
      return true;
    };
  }

  /** Whether the game is over, shown to this player as won if so (VICTORY) or lost (GAME OVER). */
  private static boolean gameOver(app.match.Session s, boolean won) throws Exception {
    if (game(s).state != GameState2.GAME_OVER) return false;
    // At game over the current player is the winner, so `isLocalTurn` tells whether this player
    // won.
    assertEquals(won, game(s).isLocalTurn());
    return true;
  }

  /** A touch ends the game-over view once it has shown 3 s. */
  private static boolean touchAfterThreeSeconds(app.match.Session s) throws Exception {
    // The flag passed to `elapsedSeconds` is used as it stands; the root is touched only after 3
    // s.
    return game(s).clock.elapsedSeconds(false) >= 3 && touch(StageSteps.stage().getRoot());
  }
}
