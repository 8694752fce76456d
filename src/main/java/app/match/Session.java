/*
 * The libGDX main class. create picks the layout width from the window, loads settings and ads,
 * starts sign-in and the version load, then opens the loading screen. dispose leaves the match and
 * frees the connection and the assets in turn. Screens get the connection, platform and asset
 * manager through it.
 */
package app.match;

import app.assets.AdsLoader;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.online.Callback;
import app.online.Connection;
import app.platform.Platform;
import app.screen.LoadingScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import java.util.Collection;

/**
 * The game's main class. The platform's launcher creates it with the online repository and its
 * platform bridge; every screen reaches them, and the asset manager, through it.
 */
public class Session extends Game {
    private final Connection connection;
    private final Platform platform;
    private AssetManager assetManager;

    public Session(Connection connection, Platform platform) {
        this.connection = connection;
        this.platform = platform;
    }

    @Override
    public void create() {
        // The layouts exist for widths 480, 720 and 1080 (3:5 and taller) and 768 and 1536 (3:4):
        // the largest one of the window's shape that fits its width is used (480 for narrower
        // windows, and for a width whose packs do not ship), and the height follows in the same
        // units.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        // A window wider than 2:3 and at least 768 wide counts as 3:4, so 1536 by 2048 picks 1536.
        // A 1080 by 1920 window (3840 is not below 3240) takes the second branch and picks 1080.
        if (height * 2 < width * 3 && width >= 768) {
            GameConfig.screenWidth = width >= 1536 ? 1536 : 768;
        } else {
            GameConfig.screenWidth = width >= 1080 ? 1080 : width >= 720 ? 720 : 480;
        }
        String packs = "packs/" + GameConfig.screenWidth + "/loading_" + GameConfig.screenWidth + ".atlas";
        // The fallback runs before the height and scale are derived, so both follow the width
        // actually used.
        if (!Gdx.files.internal(packs).exists()) GameConfig.screenWidth = 480;
        // An 800 by 1280 window picks 720, so the height becomes 1280 × 720 / 800 = 1152 and scale
        // 1.5.
        GameConfig.screenHeight = Math.round(height * GameConfig.screenWidth / (float) width);
        GameConfig.scale = GameConfig.screenWidth / 480f;

        GamePrefs.loadSettings();
        AdsLoader.loadAds();
        // Sign-in does not block create; success is ignored and a failure is only logged.
        connection.signIn(new Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Exception e) {
                Gdx.app.error("Session", "Sign-in failed", e);
            }
        });
        connection.loadVersion();

        // Created before the loading screen is set, so it exists when that screen starts.
        assetManager = new AssetManager();
        setScreen(new LoadingScreen(this, 4));
    }

    /**
     * The worker is handed the current match before dispose clears it.
     */
    @Override
    public void dispose() {
        // The match is left while the connection is still undisposed, and the assets are freed
        // after it.
        connection.leaveMatchWorker();
        connection.dispose();
        Assets.disposeAll();
        assetManager.dispose();
    }

    public Connection getConnection() {
        return connection;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Platform getPlatform() {
        return platform;
    }

    /** The bridge also says whether the house full-screen ad may show. */
    public Platform getAdSettings() {
        return platform;
    }

    /** Store ids of the ads not to show again, as the bridge knows them. */
    public Collection<String> adHistory() {
        return platform.adHistory();
    }
}
