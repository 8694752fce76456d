/*
 * Serves as the base for menu-style Scene2D screens. The constructor picks a viewport by exact
 * screen width, routes input to the screen and then its stage, catches key 4, and finally calls
 * the subclass's setup. Because setup runs inside this constructor, it executes before any
 * subclass field initializer or constructor body. resize keeps the camera at world origin, so
 * subclasses lay out actors around the centre with negative coordinates. render clears, calls the
 * updateScene hook, then acts and draws; the helpers add a background, an optional banner and an
 * optional interstitial, and dispose releases those that exist.
 */
package app.screen;

import app.assets.Assets;
import app.assets.GameConfig;
import app.match.Session;
import app.ui.BannerAd;
import app.ui.InterstitialAd;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.layout.Layout;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * 基于 Scene2D 的管理页面基础类。
 * 处理背景图片、横幅广告布局和输入处理。
 */
public abstract class StageScreen extends BaseScreen implements InputProcessor {
    protected Stage stage;
    /**
     * Stays null unless addBoard runs, and buttonGroup stays null unless addTint creates it;
     * dispose checks for both.
     */
    protected BannerAd trackView;
    protected InterstitialAd buttonGroup;
    /**
     * Computed by a field initializer, which runs after super(session) and before the rest of this
     * constructor.
     */
    protected int layoutMode = Layout.screenHeight();

    public StageScreen(Session session) {
        super(session);
        int screenWidth = GameConfig.screenWidth;
        // Widths other than 480, 720, 768 and 1080 fall to a 1536 by 2048 fit. For 720 the world
        // is at least 720 by 1200 and may grow to 900 by 1280, and these maxima set the background
        // and banner sizes below.
        if (screenWidth != 480) {
            if (screenWidth != 720) {
                if (screenWidth != 768) {
                    if (screenWidth != 1080) {
                        stage = new Stage(new FitViewport(1536.0f, 2048.0f));
                    } else {
                        stage = new Stage(new ExtendViewport(1080.0f, 1800.0f, 1350.0f, 1920.0f));
                    }
                } else {
                    stage = new Stage(new FitViewport(768.0f, 1024.0f));
                }
            } else {
                stage = new Stage(new ExtendViewport(720.0f, 1200.0f, 900.0f, 1280.0f));
            }
        } else {
            stage = new Stage(new ExtendViewport(480.0f, 800.0f, 600.0f, 854.0f));
        }
        // The InputProcessor methods below return false, which lets each event reach the stage
        // after this screen.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // 4 为返回键
        Gdx.input.setCatchKey(4, true);
        // Called last, after the stage and input are in place, but before any subclass constructor
        // body, so subclass fields are still unset when it runs.
        setup();
    }

    protected void addBackground() {
        Image background = new Image(Assets.menuBg);
        int screenWidth = GameConfig.screenWidth;
        // Each offset is minus half the largest world of the matching viewport: 480 uses 600 by
        // 854, giving (-300, -427), and 1080 uses 1350 by 1920, giving (-675, -960).
        if (screenWidth != 480) {
            if (screenWidth != 720) {
                if (screenWidth != 768) {
                    if (screenWidth != 1080) {
                        background.setPosition(-768.0f, -1024.0f);
                    } else {
                        background.setPosition(-675.0f, -960.0f);
                    }
                } else {
                    background.setPosition(-384.0f, -512.0f);
                }
            } else {
                background.setPosition(-450.0f, -640.0f);
            }
        } else {
            background.setPosition(-300.0f, -427.0f);
        }
        // When callers add it before other actors, as MenuScreen does, it draws behind everything
        // else.
        stage.addActor(background);
    }

    protected void addBoard() {
        int width;
        int height;
        int screenWidth = GameConfig.screenWidth;
        // The width follows each viewport's largest world width (600, 900, 1350, 768, 1536). Only
        // the branch order differs from the constructor, not the mapping.
        if (screenWidth != 480) {
            if (screenWidth != 720) {
                if (screenWidth != 1080) {
                    if (screenWidth != 768) {
                        width = 1536;
                        height = 195;
                    } else {
                        width = 768;
                        height = 98;
                    }
                } else {
                    width = 1350;
                    height = 171;
                }
            } else {
                width = 900;
                height = 114;
            }
        } else {
            width = 600;
            height = 76;
        }
        trackView = new BannerAd(width, height);
        // Centred horizontally and placed at minus half the viewport's world height as of this
        // call, which is the bottom edge of the world while the camera sits at origin.
        trackView.setPosition(-width / 2, -stage.getViewport().getWorldHeight() / 2f);
        stage.addActor(trackView);
    }

    protected void addTint() {
        // Created only when the ad settings are enabled and a random coin flip succeeds, so
        // roughly half of the eligible times.
        if (session.getAdSettings().isEnabled() && MathUtils.randomBoolean()) {
            TextureRegionDrawable icon = new TextureRegionDrawable(Assets.btnClose);
            // The second drawable is the same close icon tinted to 90 percent alpha.
            Drawable overlay = new TextureRegionDrawable(Assets.btnClose).tint(new Color(1.0f, 1.0f, 1.0f, 0.9f));
            Array<Drawable> drawables = new Array<>();
            drawables.add(icon);
            drawables.add(overlay);
            buttonGroup = new InterstitialAd(drawables, stage, session);
        }
    }

    /**
     * Per-frame hook that runs before stage.act; it does nothing by default.
     */
    protected void updateScene(float delta) {
    }

    /**
     * Runs from this class's constructor, so overrides must not rely on their own class's fields.
     */
    public abstract void setup();

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        // Moving the camera back to origin after update overrides the centring that update just
        // applied, so world (0, 0) becomes the screen centre.
        stage.getCamera().position.set(0.0f, 0.0f, 0.0f);
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The banner and the interstitial exist only if addBoard or addTint created them, hence
        // the null checks.
        BannerAd banner = trackView;
        if (banner != null) {
            banner.dispose();
        }
        InterstitialAd interstitial = buttonGroup;
        if (interstitial != null) {
            interstitial.disposeAd();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 16384 为颜色缓冲位
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        updateScene(delta);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Every default handler returns false, so the multiplexer passes the event on to the
        // stage.
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public Session getGame() {
        return session;
    }
}
