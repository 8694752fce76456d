/*
 * Runs the game in a desktop window, with a `Session` on a `FirestoreMatchRepository` built from
 * the Robolectric application. Each frame first runs the main-looper tasks that fall due within
 * that frame, then renders, so repository callbacks happen on the render thread.
 */
package app.launcher;

import app.match.FirestoreMatchRepository;
import app.match.Session;
import app.platform.StandInPlatform;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game here, doing the Android host's part: Robolectric gives the Context and the main
 * Looper that the repository needs, and an LWJGL3 window gives the GL surface. Returns when the
 * window is closed. Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopLauncher {
  @Test
  public void start() {
    Session session =
        new Session(
            new FirestoreMatchRepository(RuntimeEnvironment.getApplication()),
            new StandInPlatform()) {
          @Override
          public void render() {
            // The looper is advanced by the frame's delta in milliseconds; at 60 frames a second
            // that is 16 ms each.
            ShadowLooper.idleMainLooper(
                (long) (Gdx.graphics.getDeltaTime() * 1000), TimeUnit.MILLISECONDS);
            super.render();
          }
        };
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("Ludo");
    config.setWindowedMode(480, 800);
    new Lwjgl3Application(session, config);
  }
}
