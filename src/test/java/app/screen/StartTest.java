package app.screen;

import static org.junit.Assert.assertTrue;

import app.testing.GameWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void startShowsLoadingThenMainMenu() {
    boolean[] sawLoading = new boolean[1];
    GameWindow.run(600, (session, frame) -> {
      if (frame == 0) assertTrue(session.getScreen() instanceof LoadingScreen);
      sawLoading[0] |= session.getScreen() instanceof LoadingScreen;
      return session.getScreen() instanceof ModeSelectScreen;
    });
    assertTrue(sawLoading[0]);
  }
}
