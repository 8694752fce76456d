/*
 * Reports which libGDX backend is running and opens the developer's store page. AdsLoader
 * lowercases getPlatformName's result into the ad list URL, so changing a returned name changes
 * which file is fetched.
 */
package app.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Auxiliary class to check the current system platform.
 */
public class PlatformUtils {
  public static String getPlatformName() {
    Application.ApplicationType type = Gdx.app.getType();
    switch (type) {
      case Android:
        return "Android";
      case iOS:
        return "iOS";
      case Desktop:
        return "Desktop";
      case WebGL:
        return "Web (HTML)";
      case HeadlessDesktop:
        return "Headless (Desktop)";
      default:
        return "Unknown";
    }
  }

  /**
   * Only Android and iOS open a page. The Google Play web page is used only if opening the first
   * link throws.
   */
  public static void openDeveloperPage() {
    try {
      if (isAndroid()) {
        Gdx.net.openURI("market://search?q=pub:Example+Games");
      } else if (isIos()) {
        Gdx.net.openURI("https://itunes.apple.com/us/developer/example-dev/id0000000000");
      }
    } catch (Exception e) {
      Gdx.net.openURI("https://play.google.com/store/apps/developer?id=Example+Games");
    }
  }

  public static boolean isAndroid() {
    return Gdx.app.getType() == Application.ApplicationType.Android;
  }

  public static boolean isDesktop() {
    return Gdx.app.getType() == Application.ApplicationType.Desktop;
  }

  public static boolean isIos() {
    return Gdx.app.getType() == Application.ApplicationType.iOS;
  }
}
