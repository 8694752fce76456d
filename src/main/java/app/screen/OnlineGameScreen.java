/*
 * Runs an online match. The constructor forces the fixed online rules into GameConfig. show then
 * builds the OnlineGame, its OnlineView and a fresh Stage holding the toolbar, team list, message
 * banner and dialogs, and routes input to this screen before the stage. Each frame, render updates
 * the game and then draws the board view with the stage over it. Starting, by button or when the
 * team list finishes, sends setReady; hide leaves the match and reloads the saved settings.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import app.ai.OnlineStats;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.model.GameContext;
import app.dialog.MessageDialog;
import app.dialog.QuitDialog;
import app.dialog.SettingsDialog;
import app.dialog.TeamListView;
import app.game.online.OnlineView;
import app.game.online.OnlineGame;
import app.layout.Layout;
import app.match.Session;
import app.online.Callback;
import app.online.Connection;
import app.ui.MessageBanner;
import app.widget.Button2;
import app.widget.SelectableButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

/**
 * Online match screen; it builds and owns its own Stage instead of a shared one.
 */
public class OnlineGameScreen extends BaseScreen implements InputProcessor {
    private OnlineGame game;            // dữ liệu & game logic
    private OnlineView controller;        // view & controls
    private MessageDialog statusPanel;
    private QuitDialog pausePanel;
    private SettingsDialog settingsPanel;
    private TeamListView board;
    private MessageBanner overlay;
    private Table toolbar;
    private SelectableButton<Void> soundButton;
    /**
     * Created anew by buildStage on each show, and null until then.
     */
    private Stage stage;
    /**
     * The session's single connection, used here for setReady and leaveMatch.
     */
    private Connection network;

    public OnlineGameScreen(Session session) {
        super(session);

        // The dialogs are built before show, because buildStage adds them to the stage and
        // wireListeners sets their click actions.
        pausePanel = new QuitDialog(GameContext.GAME);
        settingsPanel = new SettingsDialog(GameContext.GAME);
        statusPanel = new MessageDialog(GameContext.GAME);
        toolbar = new Table();
        network = session.getConnection();

        // Online play always uses these fixed rules, overwriting the global GameConfig values an
        // earlier screen set: a 30 percent lucky-roll chance at speed 2.0, with dice and moves automatic.
        GameConfig.maxPlayers = 0;
        GameConfig.maxComputers = 2;
        GameConfig.turnBonus2 = false;
        GameConfig.turnBonus1 = true;
        GameConfig.autoHorse = true;
        GameConfig.autoDice = true;
        GameConfig.respectUpPosition = false;
        GameConfig.oneMoveAtFinish = false;
        GameConfig.gameSpeed = 2.00f;
        GameConfig.luckyRollChance = 30;
        // Cleared so the match does not begin paused by a value left from an earlier screen.
        GameConfig.paused = false;

        // Input
        session.getPlatform().setActive(true);
    }

    /**
     * Spaces the three buttons 13 layout units on each inner side, so at width 1080 each gap is 29
     * + 29 = 58.
     */
    private void addMenuButtons(Table menu) {
        // Starts selected only when the volume is exactly 1.00f; toggling flips the flag and saves
        // it but does not change the volume here.
        soundButton = new SelectableButton<Void>(Assets.btnSound, null, GameConfig.soundVolume == 1.00f) {
            @Override public void onTap() {
                checked = !checked;
                GamePrefs.saveBoolean("sound", checked);
            }
        };

        // Settings and quit only show their dialogs; the dialogs' own buttons, wired in
        // wireListeners, do the rest.
        Button2 settingsBtn = new Button2(Assets.btnSetting) {
            @Override public void onClick() {
                settingsPanel.setVisible(true);
            }
        };

        Button2 quitBtn = new Button2(Assets.btnQuit) {
            @Override public void onClick() {
                pausePanel.setVisible(true);
            }
        };

        int toolPadding = Layout.scale(13);
        menu.add(soundButton).padRight(toolPadding);
        menu.add(settingsBtn).padLeft(toolPadding).padRight(toolPadding);
        menu.add(quitBtn).padLeft(toolPadding);
    }

    /**
     * Must run after board, pausePanel, settingsPanel and soundButton exist, since it sets actions
     * on all of them.
     */
    private void wireListeners() {
        // Manual start and the board's automatic finish share this path, so both hide the board,
        // show the wait message and send once; success does nothing further and only an error is
        // reported.
        Runnable startGameLogic = new Runnable() {
            @Override
            public void run() {
                board.setVisible(false);
                statusPanel.setMessage(Assets.bundle.get("online.wait.ready"));

                network.setReady(new Callback() {
                    @Override public void onSuccess(Object result) { }

                    @Override public void onFailure(Exception error) {
                        // Reported through the game, which show built before the stage.
                        game.showError(Assets.bundle.get("error.unknown"));
                    }
                });
            }
        };

        // START BUTTON
        board.startButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                startGameLogic.run();
            }
        });

        // AUTO-START
        board.setOnFinish(startGameLogic);

        // QUIT
        pausePanel.confirmButton.setClickAction(new Runnable() {
            // Confirm only closes the dialog; leaving the match happens on cancel, which records
            // the quit before opening the loading screen.
            @Override
            public void run() {
                pausePanel.setVisible(false);
            }
        });

        pausePanel.cancelButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                // Records the quit before the screen change; setScreen then calls hide, which
                // leaves the match and restores the settings.
                OnlineStats.onQuit();
                session.setScreen(new LoadingScreen(session, 1));
            }
        });

        // SETTING
        settingsPanel.okButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                settingsPanel.setVisible(false);
                // Resync the toggle, since the settings dialog may have changed the volume.
                soundButton.checked = GameConfig.soundVolume == 1.00f;
            }
        });
    }

    /**
     * The dialogs come from the constructor, so a stage built on a later show adds the same dialog
     * objects again.
     */
    private void buildStage() {
        // Each known virtual width gets its own viewport; any other width falls back to 1536x2048.
        switch (GameConfig.screenWidth) {
            // ExtendViewport keeps at least 1080 by 1440 of world and lets taller windows show up
            // to 1920 in height; FitViewport keeps a fixed 768 by 1024 world and letterboxes the
            // rest.
            case 1080 -> stage = new Stage(new ExtendViewport(1080, 1440, 1080, 1920));
            case 768  -> stage = new Stage(new FitViewport(768, 1024));
            case 720  -> stage = new Stage(new ExtendViewport(720, 960, 720, 1280));
            case 480  -> stage = new Stage(new ExtendViewport(480, 640, 480, 854));
            default   -> stage = new Stage(new FitViewport(1536, 2048));
        }

        // Centres the camera on the world before the first resize; resize later recentres it with
        // update(w, h, true).
        stage.getCamera().position.set(stage.getWidth()/2f, stage.getHeight()/2f, 0.00f);
        stage.getCamera().update();

        // ACTORS
        addMenuButtons(toolbar);
        // The toolbar is present in both modes but visible only when playing online.
        toolbar.setBounds(0, Layout.byScreen(7, 14), GameConfig.screenWidth,
                Assets.btnSound.get(0).getRegionHeight());
        // The flag is read once at build time; a later change to it does not reach the toolbar
        // here.
        toolbar.setVisible(GameConfig.online);
        // Relies on show() having created game before this runs.
        game.toolbar = toolbar;

        // Handed to the game as a field before the team list is built.
        overlay = new MessageBanner();
        game.messageBox = overlay;

        board = new TeamListView(game, session);
        board.setVisible(true);
        // Also reads soundButton, which addMenuButtons set above.
        wireListeners();             // gán listener sau khi đã tạo

        // Rounded so the banner lands on a whole pixel.
        overlay.setPosition(Math.round((stage.getWidth() - overlay.getWidth()) / 2f),
                Layout.byScreen(523 - 244, 693 - 244));

        // ----- add actors -----
        stage.addActor(toolbar);
        // Added after the toolbar, so it draws above it.
        stage.addActor(board);
        stage.addActor(overlay);
        // Dialogs go last so they draw over the board and banner.
        stage.addActor(settingsPanel);
        stage.addActor(pausePanel);
        stage.addActor(statusPanel);
    }

    @Override public void pause() { }
    @Override public void resume() { }

    @Override
    public void resize(int w, int h) {
        // Only valid after show(): controller and stage are null before it.
        controller.resize(w, h);
        stage.getViewport().update(w, h, true);
    }

    @Override
    public void dispose() {
        // Only the stage is freed here; the game, the view and the connection are not touched.
        stage.dispose();
    }

    @Override
    public void hide() {
        super.hide();
        // Marks the game inactive before the connection drops.
        game.active = false;
        network.leaveMatch();
        // The online rules above were only for this match: the player's own settings come back.
        GamePrefs.loadSettings();
    }

    @Override
    public void render(float delta) {
        // Runs before the leaving check, so if this update sets leaving, drawing stops in the same
        // frame.
        game.update(delta);
        // Once the game is finished, nothing below runs: no clear, no controller update, no
        // stage act or draw.
        if(game.leaving) return;

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The board view is drawn first and the stage after it, so the dialogs and banner draw
        // over the board.
        controller.render(delta);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public boolean keyUp(final int keycode) {
        switch (keycode) {
            // menu keys
            case 82:
            // Menu keys open settings; like the back keys, they are never reported as handled.
            case 41: {
                settingsPanel.setVisible(true);
                break;
            }

            // back keys
            case 4:
            case 30: {
                pausePanel.setVisible(true);
                break;
            }
        }

        return false;
    }

    @Override
    public void show() {
        // Controller
        game = new OnlineGame(session, statusPanel);
        // Set true right after creation; hide sets it back to false.
        game.active = true;
        controller = new OnlineView(game);
        // The game keeps the view's viewport and camera.
        game.primaryView = controller.viewport;
        game.secondaryView = controller.camera;

        // Runs on every show, so each show gets a new Stage, team list and banner.
        buildStage();
        // buildStage must run first so stage is not null in this array.
        InputProcessor[] procs = {this, stage};
        // This screen comes first, so keyUp sees keys before the stage; because keyUp returns
        // false, the stage receives them too.
        InputMultiplexer mux = new InputMultiplexer(procs);
        Gdx.input.setInputProcessor(mux);
        // Catches key 4, one of the keys keyUp treats as back, so the system does not also act on
        // it.
        Gdx.input.setCatchKey(4, true);
    }
}
