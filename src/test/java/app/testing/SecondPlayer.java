/*
 * Plays the second client of an online match inside the test process. It has its own
 * FirestoreMatchRepository, signed in as a separate user, and every callback it receives becomes a
 * short event word in a queue the test can wait on or search. Match messages are collected by the
 * repository's message listener. The static methods build StageSteps lists that drive the game's
 * own client through its screens, creating the SecondPlayer once the game is waiting for an
 * opponent and moving both clients through ready and start in turn. Touches here go through the
 * window's GLFW callbacks on the next frame, unlike GameWindow.tap, so code that polls Gdx.input
 * sees them.
 */
package app.testing;

import app.assets.Assets;
import app.assets.GameUtils;
import app.dialog.RuleDialog;
import app.dialog.TeamListView;
import app.match.FirestoreMatchRepository;
import app.match.Session;
import app.model.MatchStatus;
import app.online.Callback;
import app.online.ErrorCallback;
import app.online.JoinByIdCallback;
import app.online.MatchUpdateCallback;
import app.online.QuickJoinCallback;
import app.screen.OnlineGameScreen;
import app.screen.ModeSelectScreen;
import app.screen.OnlineMenuScreen;
import app.testing.StageSteps.Step;
import app.widget.Button2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The other player of an online test: a second repository on the one in-memory store, signed in
 * as its own user, that records every callback and message it gets; and the steps that take the
 * game from the main menu's Online button into the online menu and into a quick match with it.
 */
public final class SecondPlayer
    implements Callback, ErrorCallback, QuickJoinCallback, JoinByIdCallback, MatchUpdateCallback {
  /**
   * Built on the same Robolectric application as the game's own repository.
   */
  public final FirestoreMatchRepository repo =
      new FirestoreMatchRepository(RuntimeEnvironment.getApplication());
  public final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
  /**
   * Handed to listenMessages once the match is under way and read back by received().
   */
  public final Queue<Map<String, Object>> messages = new ConcurrentLinkedQueue<>();

  public SecondPlayer(String name) {
    // This object is the sign-in callback. Idling the main looper lets the sign-in's posted work
    // run, and the events it produced are then dropped, so the queue is empty before the name is
    // set.
    repo.signIn(this);
    ShadowLooper.idleMainLooper();
    events.clear();
    repo.setPlayerName(name);
  }

  /** Waits up to 5 s for the next event (executor callbacks come on the repository's thread). */
  public String take() throws InterruptedException {
    // Removes the event it returns, and returns null when none arrives within the 5 seconds.
    return events.poll(5, TimeUnit.SECONDS);
  }

  public boolean got(String event) {
    // Searches the queue without removing anything, so the same event can be asked about again on
    // later frames.
    return events.contains(event);
  }

  /** The messages received so far, "TYPE sender data", the sender "me" or "other". */
  public List<String> received() {
    List<String> all = new ArrayList<>();
    for (Map<String, Object> m : messages) {
      // A message whose "from" equals this player's id is labelled "me", and any other "other".
      // Type and data are joined by string concatenation, so a missing key shows as "null".
      all.add(m.get("type") + (repo.getPlayerId().equals(m.get("from")) ? " me " : " other ") + m.get("data"));
    }
    return all;
  }

  /** Plays the other client of a quick match from the moment it is matched, as OnlineMenuScreen, OnlineGame and OnlineGameScreen would. */
  void playMatched() {
    // Marks this player READY. Only after that succeeds are the earlier listeners removed and the
    // match and message listeners attached, with this object receiving their callbacks.
    repo.setStatus(MatchStatus.READY, new Callback() {
      @Override public void onSuccess(Object result) {
        repo.removeListeners();
        repo.listenMatch(SecondPlayer.this);
        repo.listenMessages(messages, SecondPlayer.this);
      }

      @Override public void onFailure(Exception e) {
        events.add("failure:" + e);
      }
    });
  }

  /**
   * Each callback records one fixed word and drops the codes and ids it is given; only success,
   * failure and error append their value.
   */
  @Override public void onSuccess(Object result) { events.add("success:" + result); }
  @Override public void onFailure(Exception e) { events.add("failure:" + e); }
  @Override public void onError(Exception e) { events.add("error:" + e); }
  @Override public void onWaiting() { events.add("waiting"); }
  @Override public void onMatched() { events.add("matched"); }
  @Override public void onJoined(String code) { events.add("joined"); }
  @Override public void onNotFound(String code) { events.add("notFound"); }
  @Override public void onNotWaiting(String code) { events.add("notWaiting"); }
  @Override public void onFull(String code) { events.add("full"); }
  @Override public void onPlayersChanged() { events.add("playersChanged"); }
  @Override public void onStarting() { events.add("starting"); }
  @Override public void onPlaying() { events.add("playing"); }
  @Override public void onPlayersLeft(Set<String> ids) { events.add("left"); }

  // ---- the game's side ----

  /** Steps from the main menu, once signed in with a name, to the online menu, its rules dialog closed. */
  public static List<Step> enterOnlineMenu() {
    List<Step> steps = new ArrayList<>();
    // Waits for the mode menu and a signed-in player with a name, then queues a touch on Online.
    // touch returns false while the button is missing, so the step simply retries.
    steps.add(s -> s.getScreen() instanceof ModeSelectScreen && GameUtils.hasPlayerInfo(s.getConnection())
        && touch(StageSteps.button(Assets.btnOnline)));
    // The touch lands at the start of the next frame, so the dialog may still be visible when the
    // following step first checks it.
    steps.add(s -> s.getScreen() instanceof OnlineMenuScreen && StageSteps.shown(StageSteps.one(RuleDialog.class))
        && touch(StageSteps.button(Assets.btnOk)));
    steps.add(s -> !StageSteps.one(RuleDialog.class).isVisible());
    return steps;
  }

  /**
   * Steps from the online menu's Quick match into the match against the player that other[0] is
   * given, who takes the first turn if otherFirst; they end when both play, the team list started.
   */
  public static List<Step> quickMatch(SecondPlayer[] other, boolean otherFirst) {
    List<Step> steps = new ArrayList<>();
    // touch only queues the tap and returns true, so this step always completes in its first
    // frame.
    steps.add(s -> touch(StageSteps.button(Assets.btnQuickMatch)));
    steps.add(s -> {
      String id = s.getConnection().getMatchId();
      // Waits until the game has a match id and shows its searching text, so the game's client is
      // already waiting when the other player joins.
      if (id == null || !showsText(Assets.bundle.get("online.finding.opponent"))) return false;
      // The first turn is sorted(ids)[id.charAt(0) % 2]: pick a user whose id sorts to that side.
      boolean before = otherFirst == (id.charAt(0) % 2 == 0);
      // Signs in new players until one has an id on the wanted side of the game's id, disposing of
      // each rejected repository. For example, if the match id starts with a character whose code
      // is even, index 0 of the sorted ids, the lower id, moves first. With otherFirst true,
      // before is then true, and the loop keeps the first player whose id compares below the game
      // player's id.
      while ((other[0] = new SecondPlayer("Bob")).repo.getPlayerId().compareTo(s.getConnection().getPlayerId()) < 0 != before) {
        other[0].repo.dispose();
      }
      // Joins with this object as the callback, so the matched event appears in its queue.
      other[0].repo.joinQuick(other[0]);
      return true;
    });
    steps.add(s -> {
      // got does not remove the word, so this check stays true on later frames as well.
      if (!other[0].got("matched")) return false;
      other[0].playMatched();
      return true;
    });
    // Waits until the team list on the game screen names both players and its start button can be
    // seen, then taps start.
    steps.add(s -> s.getScreen() instanceof OnlineGameScreen
        && StageSteps.texts(StageSteps.one(TeamListView.class)).containsAll(List.of("Bob", s.getConnection().getPlayerName()))
        && StageSteps.shown(StageSteps.one(TeamListView.class).startButton)
        && touch(StageSteps.one(TeamListView.class).startButton));
    steps.add(s -> {
      // The other player becomes ready only after the game's start tap has been queued.
      other[0].repo.setReady(other[0]);
      return true;
    });
    // Ends once the other client has heard that play began and the game's toolbar is visible.
    // game() may throw, which Step allows.
    steps.add(s -> other[0].got("playing") && game(s).toolbar.isVisible());
    return steps;
  }

  /** The online match OnlineGameScreen plays. */
  public static app.game.online.OnlineGame game(Session session) throws ReflectiveOperationException {
    // Reads OnlineGameScreen's private game field. The screen on show must be an OnlineGameScreen,
    // or get fails.
    Field f = OnlineGameScreen.class.getDeclaredField("game");
    f.setAccessible(true);
    return (app.game.online.OnlineGame) f.get(session.getScreen());
  }

  /** The topmost actor of the type that can be seen, or null. */
  public static <T extends Actor> T shown(Class<T> type) {
    T top = null;
    // Actors come in draw order, so the last visible match is the one drawn on top.
    for (T a : StageSteps.all(type)) if (StageSteps.shown(a)) top = a;
    return top;
  }

  public static boolean showsText(String text) {
    for (Label l : StageSteps.all(Label.class)) {
      // Compares the whole text exactly, and only for labels that can be seen along with all their
      // parents.
      if (StageSteps.shown(l) && l.getText().toString().equals(text)) return true;
    }
    return false;
  }

  /**
   * Touches the middle of the actor through the window's own mouse callbacks at the start of the
   * next frame, so Gdx.input.justTouched() holds in that frame as for a real touch; false if null.
   */
  public static boolean touch(Actor actor) {
    // Returning false lets a step that waits on a missing actor try again on the next frame.
    if (actor == null) return false;
    Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    return touch(actor.getStage().stageToScreenCoordinates(p));
  }

  /** Touches the point of the window, y down, as touch(actor) does. */
  public static boolean touch(Vector2 p) {
    // Posted through Gdx.app, so it runs on the render thread and uses the callbacks that the
    // LWJGL3 input set for the window.
    Gdx.app.postRunnable(() -> {
      long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
      ((GLFWCursorPosCallback) inputField("cursorPosCallback")).invoke(window, p.x, p.y);
      GLFWMouseButtonCallback button = (GLFWMouseButtonCallback) inputField("mouseButtonCallback");
      // The cursor has already moved to p, so button 0 is pressed (action 1) and released (action
      // 0) there, with no modifiers.
      button.invoke(window, 0, 1, 0);
      button.invoke(window, 0, 0, 0);
    });
    // Always true, because the touch happens later, so a step that ends with it completes at once.
    return true;
  }

  private static Object inputField(String name) {
    try {
      // Reads a private field of Gdx.input's class by name; if the field is missing, the error
      // becomes an AssertionError.
      Field f = Gdx.input.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(Gdx.input);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Types the characters into the focused field, as the keyboard would. */
  public static void type(String text) {
    // Sends only keyTyped, with no keyDown or keyUp, straight to the current input processor.
    for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
  }
}
