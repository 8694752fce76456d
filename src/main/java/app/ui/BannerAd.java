package app.ui;

import app.ads.AdConfig;
import app.assets.AdsLoader;
import app.assets.GamePrefs;
import app.widget.Button;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;

/**
 * Banner advertisement. Picks a random ad from the stored ad list, shows its
 * banner image (from the local cache, or downloaded and cached first) and
 * opens the ad's link when the user taps it.
 *
 * Call {@link #dispose()} to release the loaded banner image.
 */
public class BannerAd extends Button
{
    /** Loaded banner image; released in {@link #dispose()}. */
    private Texture adView;

    /** Link opened when the user taps the banner. */
    private String clickTarget;

    /** Position handed along with the banner image. */
    private int offsetX, offsetY;

    /**
     * Build the banner and start loading an ad.
     *
     * @param left   x position of the banner image
     * @param top    y position of the banner image
     */
    public BannerAd(int left, int top)
    {
        super(null);
        offsetX = left;
        offsetY = top;

        // open the ad's link when the banner is touched.
        addListener(new InputListener()
        {
            @Override public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button)
            {
                AdsLoader.openStorePage(clickTarget);
                return true;
            }
        });
        // Hide before loading: a cached ad is shown synchronously inside loadBanner, so hiding
        // afterwards would undo it.
        setVisible(false);
        loadBanner();
    }

    /**
     * Builds the image from the given file, places it and reveals the banner; any failure is
     * logged and the banner stays hidden.
     */
    private void showLoadedAd(FileHandle adFile)
    {
        try
        {
            adView = new Texture(adFile);
            TextureRegion adPanel = new TextureRegion(adView, adView.getWidth(), adView.getHeight());
            placeRegion(adPanel, offsetX, offsetY);
            setVisible(true);
        }

        catch(Exception fx)
        { Gdx.app.error("ExampleDev-Ads", "Can't display banner ad", fx); }
    }

    private void loadBanner()
    {
        try
        {
            Json deserializer = new Json();

            // Any failure reading or parsing the stored list or entry ends in the outer catch, and
            // the banner then stays hidden.
            String[] adList = deserializer.fromJson(String[].class, GamePrefs.prefs.getString("ads"));
            if(adList != null && adList.length > 0)
            {
                // Picks one id at random; the bound passed is the last valid index.
                String selectedAd = adList[MathUtils.random(adList.length - 1)];
                AdConfig ad = deserializer.fromJson(AdConfig.class, GamePrefs.prefs.getString("ad_"+ selectedAd));
                // Ads with an empty or missing banner are skipped, leaving the banner hidden.
                if(ad.banner != null && ad.banner.length() > 0)
                {
                    clickTarget = ad.link;

                    // re-use the cache when we have it; otherwise fetch + persist.
                    FileHandle adFile = Gdx.files.local("ads/"+ AdsLoader.getFileName(ad.banner));
                    if(adFile.exists())
                        showLoadedAd(adFile);
                    else
                    {
                        final Net.HttpRequest adRequest = new Net.HttpRequest("GET");
                        adRequest.setUrl(ad.banner);
                        Gdx.net.sendHttpRequest(adRequest, new Net.HttpResponseListener()
                        {
                            @Override public void handleHttpResponse(Net.HttpResponse response)
                            {
                                // An error answer is no image: nothing is cached, so a later
                                // load asks again.
                                if(response.getStatus().getStatusCode() != HttpStatus.SC_OK)
                                {
                                    failed(new GdxRuntimeException("HTTP status " + response.getStatus().getStatusCode()));
                                    return;
                                }
                                try
                                {
                                    // Same file name as the existence check above, so the next
                                    // load finds this cached copy.
                                    FileHandle cachedAd = Gdx.files.local("ads/"+
                                            AdsLoader.getFileName(ad.banner));
                                    cachedAd.writeBytes(response.getResult(), false);

                                    // Display is deferred through postRunnable instead of building
                                    // the image inside the HTTP callback.
                                    Gdx.app.postRunnable(new Runnable()
                                    {
                                        @Override public void run()
                                        { showLoadedAd(cachedAd); }
                                    });
                                }

                                catch(Exception fx)
                                {
                                    Gdx.app.error("ExampleDev-Ads",
                                            "Failed to process banner", fx);
                                }
                            }

                            // A failed download only logs; the banner stays hidden.
                            @Override public void failed(Throwable fx)
                            {
                                Gdx.app.error("ExampleDev-Ads", "Failed to download banner", fx);
                            }

                            @Override public void cancelled()
                            {
                            }
                        });
                    }
                }
            }
        }

        catch(Exception fx)
        { Gdx.app.error("ExampleDev-Ads", "Can't show banner ad", fx); }
    }

    /** Release the loaded banner image. */
    public void dispose()
    {
        // adView stays null when no ad was shown; then there is nothing to release.
        if(adView != null)
            adView.dispose();
    }
}
