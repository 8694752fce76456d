/*
 * Runs the match screen by wiring a LudoGame to its LudoView and to a Scene2D stage of toolbar
 * buttons and dialogs. The constructor builds only the dialogs and the empty toolbar. show then
 * creates the match and the view, calls buildStage, and installs this screen ahead of the stage as
 * input processors. Each render advances the match, stops there if the match is leaving, and
 * otherwise draws the view under the stage. Dialog buttons feed back into the match through
 * prepareDiceRoll and saveGame, and pause plays out certain match states before it saves.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import app.ai.StatsCounter;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.dialog.AutoHelpDialog;
import app.dialog.DiceBonusHelpDialog;
import app.dialog.DiceHelpDialog;
import app.dialog.HandCursorHelpDialog;
import app.dialog.MessageDialog;
import app.dialog.QuitDialog2;
import app.dialog.SettingDialog;
import app.dialog.StatsDialog2;
import app.dialog.TeamListDialog;
import app.game.online.LudoGame;
import app.game.online.LudoView;
import app.match.Session;
import app.layout.Layout;
import app.widget.Button2;
import app.widget.SelectableButton;
import app.model.GameContext;
import app.model.GameState;

/**
 * 游戏舞台，处理玩家输入、游戏逻辑和关联界面。
 */
public class GameScreen extends BaseScreen implements InputProcessor {
    /**
     * A new match and a new view replace these on every show call, and buildStage hands the match
     * the toolbar and two of the help dialogs.
     */
    private LudoGame match;
    private LudoView matchInput;
    private TeamListDialog matchHud;
    private MessageDialog skin;
    private QuitDialog2 rulesPanel;
    private StatsDialog2 settingsPanel;
    private SettingDialog teamPanel;
    private DiceHelpDialog winPanel;
    private DiceBonusHelpDialog losePanel;
    private AutoHelpDialog pausePanel;
    private HandCursorHelpDialog helpPanel;

    /**
     * Holds the option buttons. The same table is handed to the match as match.toolbar, and it
     * starts hidden unless GameConfig.online is set.
     */
    private Table toolbar;

    private Stage stage;
    /**
     * Each checked state is written to preferences on every tap and is re-read from GameConfig
     * when the setting dialog's close button runs.
     */
    private SelectableButton<Void> soundToggle;
    private SelectableButton<Void> autoDiceToggle;
    private SelectableButton<Void> autoHorseToggle;

    /**
     * 游戏内逻辑的入口点。
     *
     * @param session 会话和上下文管理器
     */
    public GameScreen(Session session) {
        // The match is null until show runs. resume, pause, render and resize all depend on it
        // having run.
        super(session);
        GamePrefs.loadTrophyStats();
        skin = new MessageDialog(GameContext.GAME);
        rulesPanel = new QuitDialog2(GameContext.GAME);
        settingsPanel = new StatsDialog2(GameContext.GAME);
        teamPanel = new SettingDialog(GameContext.GAME);
        winPanel = new DiceHelpDialog();
        losePanel = new DiceBonusHelpDialog();
        pausePanel = new AutoHelpDialog();
        helpPanel = new HandCursorHelpDialog();
        toolbar = new Table();

        // The lucky-roll chance is reset to 30 percent on every construction.
        GameConfig.luckyRollChance = 30;

        session.getPlatform().setActive(true);
    }

    /**
     * 创建通用按钮图标，音量、自动摇骰和手动切换。
     *
     * @param iconTable 用于显示图标的表格
     */
    private void addOptionButtons(Table iconTable) {
        // Starts checked only when soundVolume is exactly 1.0f; any other volume, even one close
        // to 1, shows the button unchecked.
        soundToggle = new SelectableButton<Void>(Assets.btnSound, null, GameConfig.soundVolume == 1.0f) {
            @Override
            public void onTap() {
                // The assignment flips checked and passes the new value on, so the saved
                // preference always equals the button's state after the tap.
                GamePrefs.saveBoolean("sound", checked = !checked);
            }
        };

        autoDiceToggle = new SelectableButton<Void>(Assets.btnAutoDice, null, GameConfig.autoDice) {
            @Override
            public void onTap() {
                GamePrefs.saveBoolean("auto_dice", checked = !checked);
            }
        };

        autoHorseToggle = new SelectableButton<Void>(Assets.btnAutoHorse, null, GameConfig.autoHorse) {
            @Override
            public void onTap() {
                GamePrefs.saveBoolean("auto_horse", checked = !checked);
            }
        };

        Button2 settingButton = new Button2(Assets.btnSetting) {
            @Override
            public void onClick() {
                teamPanel.setVisible(true);
            }
        };
        Button2 quitButton = new Button2(Assets.btnQuit) {
            @Override
            public void onClick() {
                rulesPanel.setVisible(true);
            }
        };

        // With a positive maxPlayers a trophy button joins the row of five, and the spacing
        // shrinks from 13 to 6 scaled units. Inner buttons are padded on both sides, so neighbours
        // sit two spacings apart, for example 12 scaled units in the six-button row.
        if (GameConfig.maxPlayers > 0) {
            int spacing = Layout.scale(6);
            Button2 trophyButton = new Button2(Assets.btnTrophy) {
                @Override
                public void onClick() {
                    settingsPanel.setVisible(true);
                }
            };
            iconTable.add(soundToggle).padRight(spacing);
            iconTable.add(autoDiceToggle).padLeft(spacing).padRight(spacing);
            iconTable.add(autoHorseToggle).padLeft(spacing).padRight(spacing);
            iconTable.add(trophyButton).padLeft(spacing).padRight(spacing);
            iconTable.add(settingButton).padLeft(spacing).padRight(spacing);
            iconTable.add(quitButton).padLeft(spacing);
        } else {
            int spacing = Layout.scale(13);
            iconTable.add(soundToggle).padRight(spacing);
            iconTable.add(autoDiceToggle).padLeft(spacing).padRight(spacing);
            iconTable.add(autoHorseToggle).padLeft(spacing).padRight(spacing);
            iconTable.add(settingButton).padLeft(spacing).padRight(spacing);
            iconTable.add(quitButton).padLeft(spacing);
        }
    }

    /**
     * 绑定按钮和对话框按钮事件到游戏逻辑。
     */
    private void bindButtons() {
        // Dismissing the player list reveals the toolbar and counts a match. With tips on, the
        // first roll waits for the OK button of a tip dialog, chosen by whether maxComputers is
        // exactly 1; with tips off, the roll starts at once.
        matchHud.backButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                matchHud.setVisible(false);
                toolbar.setVisible(true);
                StatsCounter.incrementStat("num_match");
                if (GameConfig.tipEnabled) {
                    if (GameConfig.maxComputers == 1) {
                        winPanel.setVisible(true);
                    } else {
                        losePanel.setVisible(true);
                    }
                } else {
                    match.prepareDiceRoll();
                }
            }
        });

        rulesPanel.confirmButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                rulesPanel.setVisible(false);
                // The roll is prepared only while the match is still in START, so closing this
                // dialog in any other state leaves the match as it is.
                if (match.state == GameState.START) {
                    match.prepareDiceRoll();
                }
            }
        });

        rulesPanel.cancelButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                // Save failures are printed and swallowed, and the dialog hides either way.
                try {
                    match.saveGame(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rulesPanel.setVisible(false);
            }
        });

        // Both tip dialogs end the same way: they hide and prepare the first roll that the player
        // list's back button deferred.
        winPanel.okButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                winPanel.setVisible(false);
                match.prepareDiceRoll();
            }
        });

        losePanel.okButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                losePanel.setVisible(false);
                match.prepareDiceRoll();
            }
        });

        pausePanel.okButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                pausePanel.setVisible(false);
            }
        });

        helpPanel.okButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                helpPanel.setVisible(false);
            }
        });

        teamPanel.closeButton.setClickAction(new Runnable() {
            @Override
            public void run() {
                teamPanel.setVisible(false);
                // Resyncs the three toggles from GameConfig after the setting dialog closes, so
                // the toolbar shows the values GameConfig now holds rather than the last tapped
                // states.
                soundToggle.checked = GameConfig.soundVolume == 1.0f;
                autoDiceToggle.checked = GameConfig.autoDice;
                autoHorseToggle.checked = GameConfig.autoHorse;
            }
        });
    }

    /**
     * 构建包含底部工具栏、玩家 HUD 弹出层和按钮的舞台。
     */
    private void buildStage() {
        // Picks a world size by exact screen width, and any width other than 480, 720, 768 or 1080
        // falls to the 1536 by 2048 fit. For 720, for instance, the world is at least 720 by 960
        // and can extend up to 720 by 1280 in height.
        int screenWidth = GameConfig.screenWidth;
        if (screenWidth != 480) {
            if (screenWidth != 720) {
                if (screenWidth != 768) {
                    if (screenWidth != 1080) {
                        stage = new Stage(new FitViewport(1536.0f, 2048.0f));
                    } else {
                        stage = new Stage(new ExtendViewport(1080.0f, 1440.0f, 1080.0f, 1920.0f));
                    }
                } else {
                    stage = new Stage(new FitViewport(768.0f, 1024.0f));
                }
            } else {
                stage = new Stage(new ExtendViewport(720.0f, 960.0f, 720.0f, 1280.0f));
            }
        } else {
            stage = new Stage(new ExtendViewport(480.0f, 640.0f, 480.0f, 854.0f));
        }
        // Centring the camera on half the world size puts world origin at the lower-left corner,
        // which the toolbar bounds at x 0 rely on. resize centres the same way through the third
        // argument of update.
        stage.getCamera().position.set(stage.getWidth() / 2f, stage.getHeight() / 2f, 0);
        stage.getCamera().update();

        addOptionButtons(toolbar);
        toolbar.setBounds(0, Layout.scale(7), GameConfig.screenWidth, Assets.btnSound.get(0).getRegionHeight());
        // The toolbar and the player list are opposites. Online shows the toolbar at once; offline
        // shows the list, and the toolbar appears when the list's back button runs.
        toolbar.setVisible(GameConfig.online);

        // These assignments need match, so buildStage can run only after show has created it.
        match.toolbar = toolbar;
        match.autoHelpDialog = pausePanel;
        match.handCursorHelpDialog = helpPanel;

        matchHud = new TeamListDialog(match);
        matchHud.setVisible(!GameConfig.online);

        // This call must follow the matchHud creation above, because bindButtons sets the action
        // of matchHud.backButton.
        bindButtons();

        // Actors added later draw on top and are hit-tested first, so skin ends up above every
        // dialog and rulesPanel above the player list.
        stage.addActor(toolbar);
        stage.addActor(winPanel);
        stage.addActor(losePanel);
        stage.addActor(pausePanel);
        stage.addActor(helpPanel);
        stage.addActor(settingsPanel);
        stage.addActor(teamPanel);
        stage.addActor(matchHud);
        stage.addActor(rulesPanel);
        stage.addActor(skin);
    }

    @Override
    public void resume() {
        match.updateHorseLabels();
    }

    @Override
    public void pause() {
        // A kick is played to its end first: saveGame ends it on the live horses, which would then end it again.
        while (match.kicked || match.state == GameState.REAPER_FLY_DOWN || match.state == GameState.REAPER_FLY_UP) {
            // Steps in fixed 0.1 second increments rather than real time, so the kick or reaper
            // motion finishes inside this single pause call.
            match.updateGame(0.1f);
        }
        try {
            match.saveGame(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The match view and the stage each keep their own viewport, so both must be told the new
        // size.
        matchInput.resize(width, height);
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void render(float delta) {
        // The match advances even on a frame where leaving is set; the return then skips clearing
        // and drawing for that frame.
        match.updateGame(delta);
        if (match.leaving) {
            return;
        }

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        // 16384 为颜色缓冲位
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The view draws first, so the stage's toolbar and dialogs appear over it.
        matchInput.render(delta);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // 4 为返回键，82 为菜单键
        if (keyCode == 4 || keyCode == 30) {
            // Code 30 acts like 4 and code 41 like 82. The quit dialog is suppressed once the
            // state is GAME_END, but the setting dialog is not.
            if (match.state != GameState.GAME_END) {
                rulesPanel.setVisible(true);
            }
        } else if (keyCode == 82 || keyCode == 41) {
            teamPanel.setVisible(true);
        }
        // Returning false lets the multiplexer pass the key on to the stage as well.
        return false;
    }

    @Override
    public void show() {
        // The match and view are rebuilt here rather than in the constructor, and the view's
        // viewport and camera are handed to the match before buildStage uses it.
        match = new LudoGame(session, skin);
        matchInput = new LudoView(match);
        match.primaryView = matchInput.viewport;
        match.secondaryView = matchInput.camera;
        buildStage();
        // This screen comes first in the multiplexer, so keyUp sees keys before the stage does.
        // setCatchKey stops the platform from handling key 4 itself, so keyUp receives it.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        Gdx.input.setCatchKey(4, true);
    }
}
