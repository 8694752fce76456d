/*
 * Refreshes a locally cached set of ads and opens store pages. loadAds reads the cache date and
 * lifetime from GamePrefs. Only when the cache is missing or stale does it delete the local ads
 * folder, fetch a per-platform JSON list, and start downloadImage for each entry's banner and full
 * image. The ad records, the list of names and the new date and lifetime are then written to the
 * preferences in one flush. Image downloads finish on their own and are not awaited, all network
 * work runs asynchronously through Gdx.net, and failures are only logged.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.ads.AdConfig;

public class AdsLoader {
    /**
     * Null or empty URLs are skipped, so an ad without a banner or full image sends no request.
     */
    public static void downloadImage(final String url) {
        if (url != null && url.length() > 0) {
            final Net.HttpRequest req = new Net.HttpRequest("GET");
            req.setUrl(url);
            Gdx.net.sendHttpRequest(req, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // An error answer is no image: nothing is cached, so the ad's own load asks again.
                    if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
                        failed(new GdxRuntimeException("HTTP status " + httpResponse.getStatus().getStatusCode()));
                        return;
                    }
                    try {
                        Gdx.files.local("ads/" + getFileName(url))
                                .writeBytes(httpResponse.getResult(), false);
                    } catch (Exception e) {
                        Gdx.app.error("ExampleGames-Ads", "Failed to process image", e);
                    }
                }

                @Override
                public void failed(Throwable throwable) {
                    Gdx.app.error("ExampleGames-Ads", "Failed to download", throwable);
                }

                @Override
                public void cancelled() {

                }
            });
        }
    }

    public static void loadAds() {
        // Both values default to 0, so a first run always takes the refresh branch.
        long adsDate = GamePrefs.prefs.getLong("ads_date", 0);
        long adsExpire = GamePrefs.prefs.getLong("ads_expire", 0);
        long currentTime = System.currentTimeMillis();
        // Example: an ads_date of 1,000,000 and an ads_expire of 60,000 go stale once the clock
        // passes 1,060,000 ms.
        if (adsDate == 0 || (adsDate + adsExpire) < currentTime) {
            // The old images are removed before the new list arrives. If the request then fails,
            // ads_date is unchanged, so the next call tries again.
            Gdx.files.local("ads/").deleteDirectory();
            final Net.HttpRequest req = new Net.HttpRequest("GET");
            req.setUrl("https://ads-db.example/ads/horseracechess-"
                    + PlatformUtils.getPlatformName().toLowerCase() + ".json");
            Gdx.net.sendHttpRequest(req, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        String json = httpResponse.getResultAsString();
                        JsonReader parser = new JsonReader();
                        JsonValue results = parser.parse(json);
                        long expire = results.getLong("expire");
                        int index = 0;
                        // A missing "ads" or "expire" entry throws before any preference is
                        // written, and the catch logs it.
                        String[] names = new String[results.get("ads").size];
                        Json writer = new Json();
                        for (JsonValue ad : results.get("ads") ) {
                            AdConfig config = new AdConfig(ad.getString("name"),
                                    ad.getString("link"), ad.getString("banner"), ad.getString("full"));
                            // These calls only start requests, so the images may still be
                            // downloading when the preferences are flushed below.
                            downloadImage(config.banner);
                            downloadImage(config.full);
                            names[index++] = config.name;
                            String adJson = writer.toJson(config, AdConfig.class);
                            // An ad whose name repeats an earlier one overwrites that key, while
                            // names still lists the name twice.
                            GamePrefs.prefs.putString("ad_" + config.name, adJson);
                        }
                        // The lifetime is read as minutes, so 1440 becomes 86,400,000 ms (one
                        // day). Because expire is a long, the product is computed in long.
                        GamePrefs.prefs.putLong("ads_expire", expire * 60 * 1000);
                        GamePrefs.prefs.putLong("ads_date", System.currentTimeMillis());
                        GamePrefs.prefs.putString("ads", writer.toJson(names, String[].class));
                        GamePrefs.prefs.flush();
                    } catch (Exception e) {
                        Gdx.app.error("ExampleGames-Ads", "Failed to process ads", e);
                    }
                }

                @Override
                public void failed(Throwable throwable) {
                    Gdx.app.error("ExampleGames-Ads", "Failed to load", throwable);
                }

                @Override
                public void cancelled() {

                }
            });
        }
    }
    public static String getFileName(String url) {
        int end = url.lastIndexOf("/");
        return url.substring(end);
    }

    public static void openStorePage(String id) {
        if (id != null && id.length() > 0) {
            try {
                if (PlatformUtils.isAndroid()) {
                    // An id containing "/id" goes to the App Store link even on Android. Any other
                    // id is treated as an Android package name.
                    if (id.contains("/id")) {
                        // This is an iTunes app id.
                        Gdx.net.openURI("https://itunes.apple.com/us/app/" + id);
                    } else {
                        Gdx.net.openURI("market://details?id=" + id);
                    }
                } else if (PlatformUtils.isIos()) {
                    Gdx.net.openURI("https://itunes.apple.com/us/app/" + id);
                }
            } catch (Exception e) {
                // Reached only if opening the first link throws. On platforms other than Android
                // and iOS, nothing is opened at all.
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + id);
            }
        }
    }
}
