package app.ui;

import app.ads.AdConfig;
import app.assets.AdsLoader;
import app.assets.Assets;
import app.assets.GamePrefs;
import app.layout.Layout;
import app.match.Session;
import app.widget.Button;
import app.widget.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Full-screen advertisement shown over a dimmed backdrop together with a
 * close button. Tapping the ad opens its link and closes the overlay;
 * the close button just closes it.
 *
 * The ad is picked at random from the {@code ads} list in
 * {@link app.assets.GamePrefs}; its image is either re-used from the local
 * cache or downloaded and cached for next time.
 */
public class InterstitialAd
{
    /** The loaded ad image. */
    private Texture adView;

    /** Image filling the screen, tinted translucent black. */
    private Image backdrop;

    /** Clickable actor showing the ad image. */
    private Button adActor;

    /** URL the ad click opens when the user taps the ad. */
    private String clickUrl;

    /** Set once an ad is displayed. */
    public boolean shown;

    /** Used to skip ads whose link is already recorded. */
    private Session adRecord;

    /** Close button so the user can dismiss without tapping the ad. */
    private Button2 closeButton;

    /**
     * Build the overlay widgets, keep them hidden and start loading an ad.
     * The widgets stay hidden until {@link #loadFullAd()} has something
     * to show.
     */
    public InterstitialAd(final Array<Drawable> drawables, Stage stage, Session adDB)
    {
        adRecord = adDB;

        // clickable ad area; bounds are set once the ad is loaded.
        adActor = new Button(null);
        adActor.addListener(new ClickListener()
        {
            @Override public void clicked(InputEvent event, float x, float y)
            {
                AdsLoader.openStorePage(clickUrl);
                hideAd();
            }
        });

        // Expects at least two drawables: index 0 and index 1 both go to the close button.
        closeButton = new Button2(drawables.get(0), drawables.get(1))
        {
            @Override public void onClick()
            { hideAd(); }
        };

        // layer backdrop behind the picture, picture behind the close button.
        layoutBackdrop(stage.getViewport());
        stage.addActor(backdrop);
        stage.addActor(adActor);
        stage.addActor(closeButton);
        closeButton.setPosition(Layout.scale(170), Layout.scale(248));
        hideAd();   // ensure the first paint is invisible
        // Must come after hideAd: a cached ad is shown synchronously here, and hiding afterwards
        // would cover it up.
        loadFullAd();
    }

    /** Show the loaded ad image: size the ad area and make the overlay visible. */
    private void showFullAd(FileHandle adFile)
    {
        // Any failure here is logged and leaves the overlay hidden with shown false.
        try
        {
            adView = new Texture(adFile);
            TextureRegion adPanel = new TextureRegion(adView, adView.getWidth(), adView.getHeight());

            adActor.setRegion(adPanel);
            // Centred horizontally on the origin: x runs from -200 to 200 (scaled), y from -319 to
            // 278.
            adActor.setBounds(Layout.scale(-200), Layout.scale(-319), Layout.scale(400), Layout.scale(597));

            backdrop.setVisible(true);
            adActor.setVisible(true);
            closeButton.setVisible(true);
            shown = true;
        }

        catch(Exception fx)
        { Gdx.app.error("ExampleDev-Ads", "Can't display full ad", fx); }
    }

    /** Hide the entire interstitial — picture, backdrop and close button. */
    private void hideAd()
    {
        try
        {
            backdrop.setVisible(false);
            adActor.setVisible(false);
            closeButton.setVisible(false);
        }

        catch(Exception fx)
        { Gdx.app.log("ExampleDev-Ads", fx.getMessage()); }
    }

    /**
     * Creates a backdrop covering the whole world, centred on the origin. An 800-wide world spans
     * x from -400 to 400, which assumes the stage origin sits at its centre.
     */
    private void layoutBackdrop(Viewport viewport)
    {
        backdrop = new Image();
        backdrop.setDrawable(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0, 0, 0, .7f)));
        backdrop.setBounds(-.5f * viewport.getWorldWidth(),
                -.5f * viewport.getWorldHeight(), viewport.getWorldWidth(), viewport.getWorldHeight());
    }

    private void loadFullAd()
    {
        // Reset here; shown turns true only when showFullAd succeeds, which may happen later,
        // after a download.
        shown = false;

        try
        {
            Json conv = new Json();

            String[] adIds = conv.fromJson(String[].class, GamePrefs.prefs.getString("ads"));
            if(adIds != null && adIds.length > 0)
            {
                String adID = adIds[MathUtils.random(adIds.length -1)];

                AdConfig ad = conv.fromJson(AdConfig.class, GamePrefs.prefs.getString("ad_"+ adID));
                // Ads with an empty or missing full image are skipped and nothing is shown.
                if(ad.full != null && ad.full.length() > 0)
                {
                    clickUrl = ad.link;

                    // An ad whose link is already in adHistory is skipped outright: no image loads
                    // and shown stays false.
                    if(adRecord.adHistory().contains(clickUrl))
                        return;
                    else
                    {
                        FileHandle adFile = Gdx.files.local("ads/"+ AdsLoader.getFileName(ad.full));
                        if(adFile.exists())
                            showFullAd(adFile);
                        else
                        {
                            final Net.HttpRequest adRequest = new Net.HttpRequest("GET");
                            adRequest.setUrl(ad.full);
                            Gdx.net.sendHttpRequest(adRequest, new Net.HttpResponseListener()
                            {
                                @Override public void handleHttpResponse(Net.HttpResponse response)
                                {
                                    // An error answer is no image: nothing is cached, so a
                                    // later load asks again.
                                    if(response.getStatus().getStatusCode() != HttpStatus.SC_OK)
                                    {
                                        failed(new GdxRuntimeException("HTTP status " + response.getStatus().getStatusCode()));
                                        return;
                                    }
                                    try
                                    {
                                        // Same file name as the existence check, so later loads
                                        // re-use this copy.
                                        FileHandle cachedAd = Gdx.files.local("ads/"+
                                                AdsLoader.getFileName(ad.full));
                                        cachedAd.writeBytes(response.getResult(), false);

                                        // Display is deferred through postRunnable rather than
                                        // done inside the HTTP callback.
                                        Gdx.app.postRunnable(new Runnable()
                                        {
                                            @Override public void run()
                                            { showFullAd(cachedAd); }
                                        });
                                    }

                                    catch(Exception fx)
                                    {
                                        Gdx.app.error("ExampleDev-Ads",
                                                "Failed to process full ad", fx);
                                    }
                                }

                                // Download failures only log; the overlay stays hidden and shown
                                // stays false.
                                @Override public void failed(Throwable fx)
                                {
                                    Gdx.app.error("ExampleDev-Ads", "Failed to download full ad", fx);
                                }

                                @Override public void cancelled()
                                {
                                }
                            });
                        }
                    }
                }
            }
        }

        catch(Exception fx)
        { Gdx.app.error("ExampleDev-Ads", "Can't show full ad", fx); }
    }

    /** Release the loaded ad image. */
    public void disposeAd()
    { if(adView != null) adView.dispose(); }
}
