/*
 * Lets tests find scene2d widgets on the screen on show and turns a list of steps into a
 * GameWindow.Script. The stage is taken from the game's input multiplexer. Lookups walk its whole
 * actor tree in draw order and filter by type, visibility, button image or text. steps keeps the
 * index of the current step, the screen seen on the last frame and the time the step began. It
 * runs a step only on frames where the screen is unchanged and finishes once every step has
 * returned true. seedPrefs puts preferences either in the file the next run reads or in the
 * running game's preferences.
 */
package app.testing;

import app.match.Session;
import app.widget.Button2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Finds the widgets of the screen on show and runs a test as steps, one step a frame at most. */
public final class StageSteps {
  public interface Step {
    /** Tried once a frame, once its screen has been drawn, until it returns true. */
    boolean run(Session session) throws Exception;
  }

  private StageSteps() {}

  public static GameWindow.Script steps(Step... steps) {
    return steps(java.util.Arrays.asList(steps));
  }

  /**
   * Runs the steps one after another, not in the frame a screen first shows (it is not laid out
   * yet); fails naming the step that waits longer than 120 s.
   */
  public static GameWindow.Script steps(List<Step> steps) {
    int[] next = {0};
    // Reset each time a step completes, so the 120-second limit applies to each step separately.
    long[] since = {System.nanoTime()};
    Object[] drawn = {null};
    return (session, frame) -> {
      // Compared by identity, this is true on the first frame after any screen change, including
      // the first frame of the run.
      boolean fresh = drawn[0] != session.getScreen();
      drawn[0] = session.getScreen();
      // When a step returns true, the next one starts no earlier than the following frame.
      if (!fresh && steps.get(next[0]).run(session)) {
        next[0]++;
        since[0] = System.nanoTime();
      } else if (System.nanoTime() - since[0] > 120_000_000_000L) {
        List<String> seen = new ArrayList<>();
        for (Label l : all(Label.class)) if (shown(l)) seen.add(l.getText().toString());
        // The message lists the visible label texts, to show what the screen held when the step
        // stalled.
        throw new AssertionError("step " + next[0] + " waits on " + session.getScreen() + " showing " + seen);
      }
      // With an empty list this is true on the first frame, which is always fresh, so no step is
      // ever looked up.
      return next[0] == steps.size();
    };
  }

  /**
   * Gives the game these preferences: in the file the first run of this JVM reads, or, once a run
   * has loaded them, in the game's own preferences.
   */
  public static void seedPrefs(Map<String, ?> values) throws IOException {
    // Before any run in this JVM there are no live preferences, so the values go into the file in
    // prefsDir. Each value is stored as its String.valueOf text, in XML properties form.
    if (Gdx.app == null) {
      Properties file = new Properties();
      values.forEach((key, value) -> file.setProperty(key, String.valueOf(value)));
      try (OutputStream out = new FileOutputStream(GameWindow.prefsDir + "/horseracechess.prefs")) {
        file.storeToXML(out, null);
      }
    } else {
      // After a run, the values go into the game's preferences and are flushed, so they are saved
      // at once.
      app.assets.GamePrefs.prefs.put(values);
      app.assets.GamePrefs.prefs.flush();
    }
  }

  /** The stage that takes the input of the screen on show. */
  public static Stage stage() {
    InputProcessor input = Gdx.input.getInputProcessor();
    // The processor must be an InputMultiplexer; the first Stage among its processors is returned.
    for (InputProcessor p : ((InputMultiplexer) input).getProcessors()) {
      if (p instanceof Stage) return (Stage) p;
    }
    throw new AssertionError("no stage takes the input");
  }

  /** Every actor of the type on the stage, in the order they are drawn. */
  public static <T extends Actor> List<T> all(Class<T> type) {
    List<T> found = new ArrayList<>();
    collect(stage().getRoot(), type, found);
    return found;
  }

  private static <T extends Actor> void collect(Group group, Class<T> type, List<T> found) {
    // Parents are added before their children, which matches the order in which scene2d draws
    // them.
    for (Actor child : group.getChildren()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Group) collect((Group) child, type, found);
    }
  }

  public static <T extends Actor> T one(Class<T> type) {
    List<T> found = all(type);
    if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " on the stage");
    // When there are several matches, the first in draw order is returned.
    return found.get(0);
  }

  /** The topmost button drawn with these frames that can be seen, or null. */
  public static Button2 button(Array<TextureAtlas.AtlasRegion> frames) {
    List<Button2> buttons = all(Button2.class);
    // Walking backwards finds the topmost, last-drawn match first. A button matches when its up
    // image's region is the same object as the first frame, and every Button2 checked must have a
    // TextureRegionDrawable as its up image.
    for (int i = buttons.size() - 1; i >= 0; i--) {
      Button2 b = buttons.get(i);
      if (((TextureRegionDrawable) b.getStyle().up).getRegion() == frames.get(0) && shown(b)) return b;
    }
    return null;
  }

  /** Whether the actor and every group holding it are visible. */
  public static boolean shown(Actor actor) {
    // Walks up through the parents to the root; a single hidden ancestor hides the actor.
    for (Actor a = actor; a != null; a = a.getParent()) {
      if (!a.isVisible()) return false;
    }
    return true;
  }

  /** The texts of the labels that can be seen inside the group. */
  public static List<String> texts(Group group) {
    List<String> texts = new ArrayList<>();
    // Every label on the stage is tested against the group, so the group must itself be on the
    // stage for any text to be found.
    for (Label label : all(Label.class)) {
      if (label.isDescendantOf(group) && shown(label)) texts.add(label.getText().toString());
    }
    return texts;
  }

  /** Taps the actor; true, so a step can end with it. */
  public static boolean tap(Actor actor) {
    GameWindow.tap(actor);
    return true;
  }
}
