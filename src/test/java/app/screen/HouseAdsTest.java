package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.AdConfig;
import app.assets.GamePrefs;
import app.match.FirestoreMatchRepository;
import app.match.Session;
import app.platform.StandInPlatform;
import app.testing.GameWindow;
import app.widget.Button;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** House ads stored as AdsLoader stores them, with their images in the local cache "ads/". */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
  private static final List<String> STORE_PAGE = List.of("market://details?id=com.example.other");

  /** The cache is local, i.e. in the working directory (the repository): nothing may stay there. */
  @After
  public void removeAdCache() {
    new FileHandle("ads").deleteDirectory();
  }

  /** Stores one ad as AdsLoader.loadAds does and puts its two images where it downloads them. */
  private static void storeAd() {
    Json json = new Json();
    GamePrefs.prefs.putString("ad_other", json.toJson(new AdConfig("other", "com.example.other",
        "https://ads.example/img/banner.png", "https://ads.example/img/full.png"), AdConfig.class));
    GamePrefs.prefs.putString("ads", json.toJson(new String[] {"other"}, String[].class));
    Pixmap image = new Pixmap(40, 60, Pixmap.Format.RGBA8888);
    PixmapIO.writePNG(Gdx.files.local("ads/banner.png"), image);
    PixmapIO.writePNG(Gdx.files.local("ads/full.png"), image);
    image.dispose();
  }

  @Test
  public void bannerShowsStoredAdAndTapOpensItsStorePage() {
    boolean[] drawn = new boolean[1];
    GameWindow.run(600, (session, frame) -> {
      if (frame == 0) storeAd();
      if (!(session.getScreen() instanceof ModeSelectScreen)) return false;
      if (!drawn[0]) { // tapped once the menu has been drawn
        drawn[0] = true;
        return false;
      }
      Actor banner = ((ModeSelectScreen) session.getScreen()).trackView;
      assertTrue(banner.isVisible());
      assertEquals(STORE_PAGE, GameWindow.tapForLinks(banner, ApplicationType.Android));
      return true;
    });
  }

  /** The offline result screen builds a full-screen ad half the time: opens it until it does. */
  private static MenuScreen resultsWithFullAd(Session session) {
    for (int i = 0; i < 40; i++) {
      MenuScreen results = new MenuScreen(session);
      session.setScreen(results);
      if (results.buttonGroup != null) return results;
    }
    throw new AssertionError("no full-screen ad built");
  }

  private static Actor adImage(MenuScreen results) {
    for (Actor a : results.stage.getActors()) if (a.getClass() == Button.class) return a;
    throw new AssertionError("no ad image");
  }

  @Test
  public void fullScreenAdShowsStoredAdUnlessItsLinkIsInTheHistory() {
    List<String> history = new ArrayList<>();
    Session game = new Session(new FirestoreMatchRepository(RuntimeEnvironment.getApplication()),
        new StandInPlatform() {
          @Override
          public Collection<String> adHistory() {
            return history;
          }
        });
    MenuScreen[] results = new MenuScreen[1];
    GameWindow.run(game, 600, (session, frame) -> {
      if (frame == 0) storeAd();
      if (!(session.getScreen() instanceof ModeSelectScreen) && results[0] == null) return false;
      if (results[0] == null) {
        results[0] = resultsWithFullAd(session);
        return false;
      }
      Actor ad = adImage(results[0]);
      assertTrue(results[0].buttonGroup.shown && ad.isVisible());
      assertEquals(STORE_PAGE, GameWindow.tapForLinks(ad, ApplicationType.Android));
      assertFalse(ad.isVisible());

      history.add("com.example.other");
      MenuScreen again = resultsWithFullAd(session);
      assertFalse(again.buttonGroup.shown || adImage(again).isVisible());
      return true;
    });
  }
}
