/*
 * Shows a loading image while the shared AssetManager fills, then switches to the screen that
 * screenType selects. show loads the loading atlas synchronously and then, per screenType, either
 * drops the game or menu asset set and queues the other, or queues the share and menu sets without
 * unloading anything. render polls update each frame and, once the queue is done, registers the
 * loaded assets through Assets and sets the next screen. A screenType outside 0 to 8 queues
 * nothing and never switches.
 */
package app.screen;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.match.Session;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.model.GameContext;

/**
 * 加载页面，加载游戏所需的资产。
 */
public class LoadingScreen extends StageScreen {
    /**
     * Decides both what show queues and where render goes next; only values 0 to 8 are handled.
     */
    private int screenType;
    private AssetManager assets;

    /**
     * setup runs inside super(session), before screenType and assets are assigned, so setup must
     * not read either field.
     */
    public LoadingScreen(Session session, int screenType) {
        super(session);
        this.screenType = screenType;
        this.assets = session.getAssetManager();
    }

    private void continueGame() {
        // showHelpDialog is set before the load and cleared on failure, so it stays true only when
        // loadGameState returns normally.
        try {
            GameConfig.showHelpDialog = true;
            GamePrefs.loadGameState();
        } catch (Exception e) {
            Gdx.app.error(LoadingScreen.class.getSimpleName(), "Can't load saved game: " + e.getMessage());
            GameConfig.showHelpDialog = false;
        }
        // The next screen depends only on handCursorHelpEnabled, whether or not the load
        // succeeded.
        session.setScreen(GameConfig.handCursorHelpEnabled ? new ModeSelectScreen(session) : new MainMenuScreen(session));
    }

    @Override
    public void render(float delta) {
        // update returns true once every queued asset is loaded; until then only the loading image
        // is drawn.
        if (assets.update()) {
            switch (screenType) {
                case 0:
                case 4: {
                    GameConfig.currentScreen = GameContext.MENU;
                    Assets.loadShare(assets);
                    Assets.loadMenu(assets);
                    continueGame();
                    break;
                }
                case 1: {
                    GameConfig.currentScreen = GameContext.MENU;
                    Assets.loadMenu(assets);
                    session.setScreen(new OnlineMenuScreen(session));
                    break;
                }
                case 2: {
                    GameConfig.currentScreen = GameContext.GAME;
                    Assets.loadGame(assets);
                    session.setScreen(new GameScreen(session));
                    break;
                }
                case 3: {
                    GameConfig.currentScreen = GameContext.GAME;
                    Assets.loadGame(assets);
                    session.setScreen(new OnlineGameScreen(session));
                    break;
                }
                case 5: {
                    GameConfig.currentScreen = GameContext.MENU;
                    Assets.loadMenu(assets);
                    session.setScreen(new MenuScreen(session));
                    break;
                }
                case 6: {
                    GameConfig.currentScreen = GameContext.MENU;
                    Assets.loadMenu(assets);
                    session.setScreen(new ResultScreen(session));
                    break;
                }
                // Unlike types 5 and 6, types 7 and 8 also register the share assets and leave
                // currentScreen unchanged.
                case 7: {
                    Assets.loadShare(assets);
                    Assets.loadMenu(assets);
                    session.setScreen(new MenuScreen(session));
                    break;
                }
                case 8: {
                    Assets.loadShare(assets);
                    Assets.loadMenu(assets);
                    session.setScreen(new ResultScreen(session));
                    break;
                }
            }
        }
        // Clearing and drawing still happen after setScreen within the same frame.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        // 16384 为颜色缓冲位
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void setup() {
        session.getPlatform().setActive(true);
    }

    @Override
    public void show() {
        // The width appears twice in the path; for width 720 it is packs/720/loading_720.atlas.
        String path = "packs/" + GameConfig.screenWidth + "/loading_" + GameConfig.screenWidth + ".atlas";
        assets.load(path, TextureAtlas.class);
        // finishLoading blocks until everything queued so far, including this atlas, is loaded, so
        // get can follow at once.
        assets.finishLoading();
        TextureRegion loading = assets.get(path, TextureAtlas.class).findRegion("loading");
        Image image = new Image(loading);
        // Integer halves of the region size centre the image on world origin, where StageScreen's
        // resize puts the camera; a 301 by 100 region lands at (-150, -50).
        image.setPosition(-loading.getRegionWidth() / 2, -loading.getRegionHeight() / 2);
        stage.addActor(image);
        switch (screenType) {
            case 0:
            case 5:
            case 6: {
                // Moving toward a menu-side screen unloads and disposes the game set before
                // queueing the menu set.
                Assets.unloadGameAssets(assets);
                Assets.disposeGameAssets();
                Assets.queueMenuAssets(assets);
                return;
            }
            case 1: {
                Assets.unloadGameAssets(assets);
                Assets.disposeGameAssets();
                Assets.queueMenuAssets(assets);
                return;
            }
            case 2:
            case 3: {
                Assets.unloadMenuAssets(assets);
                Assets.disposeMenuAssets();
                Assets.queueGameAssets(assets);
                return;
            }
            // Types 4, 7 and 8 unload nothing and add the share set to the menu set.
            case 4: {
                Assets.queueShareAssets(assets);
                Assets.queueMenuAssets(assets);
                return;
            }
            case 7:
            case 8: {
                Assets.queueShareAssets(assets);
                Assets.queueMenuAssets(assets);
                return;
            }
        }
    }
}
