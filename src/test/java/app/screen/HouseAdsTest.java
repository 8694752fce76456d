/*
 * Stores a house ad in GamePrefs and drives the game to check three things: the banner on the mode
 * menu, the full-screen ad on the offline result screen, and that ad images first answered with an
 * HTTP error are requested again. storeAd writes the ad's JSON config under its own key and the
 * list of ad names under "ads", and can also write PNGs into the local "ads/" cache, which
 * removeAdCache deletes after every test. Each test's callback returns false to wait for a later
 * frame and true once its checks have passed.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.AdConfig;
import app.assets.Assets;
import app.assets.GamePrefs;
import app.match.FirestoreMatchRepository;
import app.match.Session;
import app.platform.StandInPlatform;
import app.testing.GameWindow;
import app.testing.StageSteps;
import app.widget.Button;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** House ads stored as AdsLoader stores them, with their images in the local cache "ads/". */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
  /**
   * The single link a tap on the ad must report on Android, built from the ad's package name.
   */
  private static final List<String> STORE_PAGE = List.of("market://details?id=com.example.other");

  /** The cache is local, i.e. in the working directory (the repository): nothing may stay there. */
  @After
  public void removeAdCache() {
    new FileHandle("ads").deleteDirectory();
  }

  /** Stores one ad as AdsLoader.loadAds does and puts its two images where it downloads them. */
  static void storeAd() {
    storeAd("https://ads.example/img/");
    // A blank 40×60 image is enough, because the tests check visibility and tap results. The same
    // Pixmap is written to both files and then disposed, since it holds native memory.
    Pixmap image = new Pixmap(40, 60, Pixmap.Format.RGBA8888);
    PixmapIO.writePNG(Gdx.files.local("ads/banner.png"), image);
    PixmapIO.writePNG(Gdx.files.local("ads/full.png"), image);
    image.dispose();
  }

  /** Stores one ad as AdsLoader.loadAds does, its images at the given address, none downloaded. */
  private static void storeAd(String images) {
    Json json = new Json();
    // The config's key is "ad_" plus the ad's name, and the "ads" entry lists names as a JSON
    // string array, so both must use "other" for the ad to be found.
    GamePrefs.prefs.putString("ad_other", json.toJson(new AdConfig("other", "com.example.other",
        images + "banner.png", images + "full.png"), AdConfig.class));
    GamePrefs.prefs.putString("ads", json.toJson(new String[] {"other"}, String[].class));
  }

  @Test
  public void bannerShowsStoredAdAndTapOpensItsStorePage() {
    boolean[] drawn = new boolean[1];
    GameWindow.run(600, (session, frame) -> {
      // Stored on the first frame, so the ad is in place before the mode menu appears.
      if (frame == 0) storeAd();
      if (!(session.getScreen() instanceof ModeSelectScreen)) return false;
      if (!drawn[0]) { // tapped once the menu has been drawn
        drawn[0] = true;
        return false;
      }
      Actor banner = ((ModeSelectScreen) session.getScreen()).trackView;
      assertTrue(banner.isVisible());
      // Tapping as on Android must open exactly the store page of the ad's package.
      assertEquals(STORE_PAGE, GameWindow.tapForLinks(banner, ApplicationType.Android));
      return true;
    });
  }

  /** The offline result screen builds a full-screen ad half the time: opens it until it does. */
  private static MenuScreen resultsWithFullAd(Session session) {
    // The ad is built with a one-in-two chance, so forty tries all failing has a probability of
    // 0.5^40, about 9e-13.
    for (int i = 0; i < 40; i++) {
      MenuScreen results = new MenuScreen(session);
      session.setScreen(results);
      // A non-null buttonGroup marks a screen that built the full-screen ad; any other screen is
      // simply replaced on the next try.
      if (results.buttonGroup != null) return results;
    }
    throw new AssertionError("no full-screen ad built");
  }

  private static Actor adImage(MenuScreen results) {
    // Compares the exact class, so subclasses of Button on the stage are skipped and only a plain
    // Button is taken as the ad image.
    for (Actor a : results.stage.getActors()) if (a.getClass() == Button.class) return a;
    throw new AssertionError("no ad image");
  }

  @Test
  public void fullScreenAdShowsStoredAdUnlessItsLinkIsInTheHistory() {
    List<String> history = new ArrayList<>();
    // adHistory returns the test's own list, so a name added to it later is seen by the result
    // screens built after that.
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
      // Once results[0] is set, the result screen has replaced the menu, so the menu check no
      // longer applies.
      if (!(session.getScreen() instanceof ModeSelectScreen) && results[0] == null) return false;
      if (results[0] == null) {
        results[0] = resultsWithFullAd(session);
        return false;
      }
      Actor ad = adImage(results[0]);
      assertTrue(results[0].buttonGroup.shown && ad.isVisible());
      assertEquals(STORE_PAGE, GameWindow.tapForLinks(ad, ApplicationType.Android));
      // After opening its link, the tapped ad hides itself.
      assertFalse(ad.isVisible());

      // With the ad's package in the history, the next screen that builds the ad group must keep
      // both the group and the image hidden.
      history.add("com.example.other");
      MenuScreen again = resultsWithFullAd(session);
      assertFalse(again.buttonGroup.shown || adImage(again).isVisible());
      return true;
    });
  }

  /**
   * The ad server answers each image's first request with an error: that answer is not kept as the
   * image, so the next screen's banner and the next full-screen ad ask again and show it.
   */
  @Test
  public void imagesAnsweredWithAnErrorAreAskedForAgain() throws IOException {
    BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    Map<String, Integer> asked = new ConcurrentHashMap<>();
    // Port 0 lets the system pick a free port; storeAd later reads it back through getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/img/", exchange -> {
      // merge counts requests per path, and the count equals 1 only on a path's first request.
      // That request gets a 404 with a text body; every later request gets the PNG.
      boolean first = asked.merge(exchange.getRequestURI().getPath(), 1, Integer::sum) == 1;
      byte[] body = first ? "Not Found".getBytes(StandardCharsets.UTF_8) : png.toByteArray();
      exchange.sendResponseHeaders(first ? 404 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    int[] frames = new int[1];
    MenuScreen[] results = new MenuScreen[1];
    // The steps run in order, and each step moves on only when it returns true.
    GameWindow.Script script = StageSteps.steps(
        s -> {
          // The menu's banner was answered with the error a while ago.
          if (!(s.getScreen() instanceof ModeSelectScreen) || !asked.containsKey("/img/banner.png")
              || ++frames[0] < 30) return false;
          // Thirty frames after the banner's first, failed request, the menu still shows no
          // banner.
          assertFalse(((ModeSelectScreen) s.getScreen()).trackView.isVisible());
          // Reset so that the third step can count its own 30 frames.
          frames[0] = 0;
          return StageSteps.tap(StageSteps.button(Assets.btnPlay));
        },
        s -> {
          // The banner on the next screen shows only after a second request for its image
          // succeeded.
          if (!((PlayerCountScreen) s.getScreen()).trackView.isVisible()) return false;
          results[0] = resultsWithFullAd(s);
          return true;
        },
        s -> {
          // Waits 30 frames after the first request for the full image; the screen built in the
          // meantime must not show the ad, so a new result screen is opened to request it again.
          if (!asked.containsKey("/img/full.png") || ++frames[0] < 30) return false;
          assertFalse(results[0].buttonGroup.shown);
          results[0] = resultsWithFullAd(s);
          return true;
        },
        s -> results[0].buttonGroup.shown && adImage(results[0]).isVisible());
    try {
      GameWindow.run(3000, (session, frame) -> {
        if (frame == 0) storeAd("http://127.0.0.1:" + server.getAddress().getPort() + "/img/");
        return script.frame(session, frame);
      });
    } finally {
      // Stopped in finally so that a failing step does not leave the port bound.
      server.stop(0);
    }
    // Exactly two requests per image: the one answered with 404 and the retry that got the PNG.
    assertEquals(2, (int) asked.get("/img/banner.png"));
    assertEquals(2, (int) asked.get("/img/full.png"));
  }
}
