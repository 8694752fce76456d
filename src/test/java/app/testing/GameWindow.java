/*
 * Hosts a Session in a real LWJGL3 window for tests and drives it frame by frame. run builds an
 * ApplicationListener that forwards the lifecycle calls to the session. On each render it idles
 * Robolectric's main looper by the frame's time, renders the session and then calls the test's
 * Script. A script failure or an exceeded frame budget is recorded and the window is closed; the
 * failure is rethrown on the test's thread once the application loop returns. The static window
 * size and preferences folder are read when a run starts, and tap, press and tapForLinks feed
 * input straight into the current input processor from inside a script.
 */
package app.testing;

import app.match.FirestoreMatchRepository;
import app.match.Session;
import app.platform.StandInPlatform;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.scenes.scene2d.Actor;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the game as the launcher does (a Session on the repository, in a 480x800 LWJGL3 window,
 * Robolectric's main looper idled once a frame) for tests run by RobolectricTestRunner, and calls
 * a script after every frame until it says it is done.
 */
public final class GameWindow {
  /**
   * The frame index counts from 0. Any exception the script throws ends the run and is rethrown by
   * run.
   */
  public interface Script {
    /** Called after each rendered frame; returns true when the test is done. */
    boolean frame(Session session, int frame) throws Exception;
  }

  private GameWindow() {}

  public static Session newSession() {
    return new Session(
        new FirestoreMatchRepository(RuntimeEnvironment.getApplication()), new StandInPlatform());
  }

  /** Runs the script on a new Session; fails if it is not done within maxFrames. */
  public static Session run(int maxFrames, Script script) {
    return run(newSession(), maxFrames, script);
  }

  /** As run, with all that the game prints to System.err also written to errLog. */
  public static void run(int maxFrames, ByteArrayOutputStream errLog, Script script) {
    // The original stream is kept so that each byte can be echoed to it, and so that it can be put
    // back in finally even when the run fails.
    PrintStream err = System.err;
    System.setErr(new PrintStream(new OutputStream() {
      @Override
      public void write(int b) {
        // Every byte goes to both targets, so console output is unchanged while the test can
        // search the copy. The PrintStream flushes automatically.
        errLog.write(b);
        err.write(b);
      }
    }, true));
    try {
      run(maxFrames, script);
    } finally {
      System.setErr(err);
    }
  }

  /** The size of the next run's window: a phone's 480x800 unless a test sets it. */
  public static int windowWidth = 480, windowHeight = 800;

  /** Where the next run keeps its preferences; a fresh folder unless a test sets it. */
  public static String prefsDir = newPrefsDir();

  /**
   * Creates a new empty temporary folder. An IOException is rethrown unchecked so that this method
   * can initialise a static field.
   */
  public static String newPrefsDir() {
    try {
      return java.nio.file.Files.createTempDirectory("prefs").toString();
    } catch (java.io.IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static Session run(Session session, int maxFrames, Script script) {
    // One-element arrays let the anonymous listener report back to this method after the
    // application loop has ended.
    Throwable[] failure = new Throwable[1];
    boolean[] done = new boolean[1];
    ApplicationListener host =
        new ApplicationListener() {
          int frame;

          @Override
          public void create() {
            session.create();
          }

          @Override
          public void resize(int width, int height) {
            session.resize(width, height);
          }

          @Override
          public void render() {
            // Frames that render after the run is finished but before the window closes do
            // nothing, so the script is never called again.
            if (done[0] || failure[0] != null) return;
            try {
              // Advances Robolectric's main looper by this frame's length in milliseconds, so work
              // posted to it runs before the session renders. At 60 frames a second that is about
              // 16 ms a frame.
              ShadowLooper.idleMainLooper(
                  (long) (Gdx.graphics.getDeltaTime() * 1000), TimeUnit.MILLISECONDS);
              session.render();
              // The counter is incremented after the call, so with maxFrames 600 the script sees
              // frames 0 to 599. The run fails right after frame 599 if the script has not
              // returned true by then.
              done[0] = script.frame(session, frame++);
              if (!done[0] && frame >= maxFrames) {
                throw new AssertionError("not done after " + maxFrames + " frames");
              }
            } catch (Throwable t) {
              // Catching everything keeps a failed assertion out of the LWJGL3 loop; it is
              // rethrown after the window has closed.
              failure[0] = t;
            }
            if (done[0] || failure[0] != null) Gdx.app.exit();
          }

          @Override
          public void pause() {
            session.pause();
          }

          @Override
          public void resume() {
            session.resume();
          }

          @Override
          public void dispose() {
            session.dispose();
          }
        };
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("test");
    config.setWindowedMode(windowWidth, windowHeight);
    // Frames at a phone's pace, so a test's frame budget is a time budget whatever the machine.
    config.setForegroundFPS(60);
    config.setPreferencesConfig(prefsDir, Files.FileType.Absolute);
    // The Lwjgl3Application constructor runs the whole application loop and returns once the
    // window has closed. Only a GLFW start failure with exactly that message is retried, for at
    // most three attempts; any other error, or a third failure, propagates.
    for (int attempt = 1; ; attempt++) {
      try {
        new Lwjgl3Application(host, config);
        break;
      } catch (GdxRuntimeException e) {
        // Right after the previous window closed, GLFW now and then fails to reach the X server.
        if (attempt == 3 || !"Unable to initialize GLFW".equals(e.getMessage())) throw e;
        retryGlfw();
      }
    }
    // RuntimeExceptions and Errors, failed assertions among them, are rethrown unchanged. A
    // checked exception from a script is wrapped in an AssertionError.
    if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
    if (failure[0] instanceof Error) throw (Error) failure[0];
    if (failure[0] != null) throw new AssertionError(failure[0]);
    return session;
  }

  /** Lets the next Lwjgl3Application initialize GLFW again, a second later. */
  private static void retryGlfw() {
    try {
      // Reads and clears Lwjgl3Application's static errorCallback field through reflection. The
      // callback is freed before the reference is dropped, so its native memory is released, and
      // then the method waits one second.
      java.lang.reflect.Field callback = Lwjgl3Application.class.getDeclaredField("errorCallback");
      callback.setAccessible(true);
      ((org.lwjgl.glfw.GLFWErrorCallback) callback.get(null)).free();
      callback.set(null, null);
      Thread.sleep(1000);
    } catch (ReflectiveOperationException | InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /** Taps the middle of an actor through the screen's input processor, as a finger would. */
  public static void tap(Actor actor) {
    // The actor's centre is converted to stage coordinates and then to window coordinates, with y
    // pointing down, which is the form an input processor's touch events take.
    Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    actor.getStage().stageToScreenCoordinates(p);
    // Calls the processor directly with pointer 0 and button 0. The touch therefore completes
    // inside the current script call, and Gdx.input's own touch state is left unchanged.
    Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
    Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
  }

  /** Presses and releases a key through the screen's input processor, as the device's key would. */
  public static void press(int keycode) {
    // Goes straight to the processor, so the key takes effect at once, without waiting for the
    // next frame.
    Gdx.input.getInputProcessor().keyDown(keycode);
    Gdx.input.getInputProcessor().keyUp(keycode);
  }

  /**
   * Taps the actor as {@link #tap} does while Gdx.app reports the given platform and Gdx.net only
   * records the links it is asked to open (on LWJGL3 it would start a browser); returns them.
   */
  public static List<String> tapForLinks(Actor actor, Application.ApplicationType type) {
    List<String> links = new ArrayList<>();
    Application app = Gdx.app;
    Net net = Gdx.net;
    // Each proxy answers one method itself and forwards every other call, by reflection, to the
    // object it replaces.
    Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
        new Class<?>[] {Application.class}, (p, m, a) -> m.getName().equals("getType") ? type : m.invoke(app, a));
    Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(),
        new Class<?>[] {Net.class}, (p, m, a) -> m.getName().equals("openURI") ? links.add((String) a[0]) : m.invoke(net, a));
    try {
      tap(actor);
    } finally {
      // Restored in finally, so a failing tap does not leave the proxies installed in Gdx.
      Gdx.app = app;
      Gdx.net = net;
    }
    return links;
  }
}
