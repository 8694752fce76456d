/*
 * Builds the mode selection menu: title, a local play button, an online button, a more button and
 * a version label in a centred table, with a ResumeDialog and an UpdateDialog stacked above. The
 * online button is dimmed to 30% alpha and ignores clicks until GameUtils.hasPlayerInfo accepts
 * the connection; updateScene rechecks this every frame and restores full opacity. When online
 * play is allowed, a version comparison picks between showing the update panel and moving to
 * OnlineMenuScreen. Back keys close the settings panel, then the level panel, one per press, and
 * exit only when neither is visible.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;
import app.assets.PlatformUtils;
import app.assets.VersionUtils;
import app.model.GameContext;
import app.dialog.ResumeDialog;
import app.dialog.UpdateDialog;
import app.layout.Layout;
import app.match.Session;
import app.online.Connection;
import app.ui.QuizCardPanel;
import app.widget.Button2;

public class ModeSelectScreen extends StageScreen {
    private UpdateDialog levelPanel;
    private Button2 lockedButton;
    private ResumeDialog settingsPanel;
    /**
     * Field initialisers run after super(session) returns, so the inherited session must already
     * be set by then; the connection is read once for the screen's lifetime.
     */
    private Connection network = session.getConnection();

    public ModeSelectScreen(Session session) {
        super(session);
        settingsPanel = new ResumeDialog(GameContext.MENU, this);
        levelPanel = new UpdateDialog(GameContext.MENU);
    }

    /**
     * Runs per frame and assumes show has already assigned lockedButton; before show the field is
     * null.
     */
    @Override
    protected void updateScene(float delta) {
        if (GameUtils.hasPlayerInfo(network))
            lockedButton.getColor().a = 1.00f;
        else lockedButton.getColor().a = 0.30f;
    }

    public void logScreenInfo() {
        QuizCardPanel dialog = new QuizCardPanel(stage, GameContext.MENU);
        dialog.addEntry("screenWidth", Gdx.graphics.getWidth());
        dialog.addEntry("screenHeight", Gdx.graphics.getHeight());
        dialog.addEntry("VIRTUAL_WIDTH", GameConfig.screenWidth + "");
    }

    @Override
    public boolean keyUp(int keycode) {
        switch (keycode) {
            // back keys
            case 4:
            // Only one panel is closed per press, settings before level, and setup then resets the
            // platform flag that the play button may have raised.
            case 30: {

                if (settingsPanel.isVisible()) {
                    settingsPanel.setVisible(false);
                    setup();
                }
                else if (levelPanel.isVisible()) {
                    levelPanel.setVisible(false);
                    setup();
                }
                else {
                    Gdx.app.exit();
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void show() {

        // LABEL
        Label.LabelStyle textStyle = new Label.LabelStyle(Assets.versionFont, Color.WHITE);

        // IMAGE
        addBackground();
        Image title = new Image(Assets.title);

        // BUTTON
        Button2 playBtn = new Button2(Assets.btnPlay) {
            @Override
            public void onClick() {
                if (GameConfig.showHelpDialog) {
                    settingsPanel.setVisible(true);
                    session.getPlatform().setActive(true);
                    return;
                }

                GameConfig.online = false;
                session.setScreen(new PlayerCountScreen(session));
            }
        };

        lockedButton = new Button2(Assets.btnOnline) {
            @Override
            public void onClick() {
                if (GameUtils.hasPlayerInfo(network)) {
                    // If VersionUtils.isNewerVersion reports true for the local version against
                    // the connection's version, the update panel is shown instead of going online.
                    if (VersionUtils.isNewerVersion(GameConfig.version, network.getVersion())) {
                        levelPanel.setVisible(true);
                    }
                    else {
                        session.setScreen(new OnlineMenuScreen(session));
                    }
                }
            }
        };

        // Starts dimmed so the first frame matches the locked state before updateScene has run.
        lockedButton.getColor().a = 0.3f;

        Button2 infoBtn = new Button2(Assets.btnMore) {
            @Override public void onClick() {
                PlatformUtils.openDeveloperPage();
            }
        };

        // TABLE
        Table table = new Table();

        table.setBounds(-GameConfig.screenWidth / 2, -layoutMode / 2, GameConfig.screenWidth, layoutMode);

        table.row().padTop(Layout.byScreen(0, 112));   // Manual alignment
        table.add(title).width(Assets.title.getRegionWidth()).height(Assets.title.getRegionHeight()).padBottom(Layout.scale(8));
        table.row().height(Layout.scale(100));
        table.add(playBtn);
        table.row().height(Layout.scale(100));
        table.add(lockedButton);
        table.row().height(Layout.scale(100));
        table.add(infoBtn);
        table.row();
        table.add(new Label(Assets.bundle.format("label.version", GameConfig.version), textStyle))
                .padTop(Layout.scale(8))
                .padBottom(Layout.scale(76));

        stage.addActor(table);
        stage.addActor(settingsPanel);
        stage.addActor(levelPanel);
        // The board is shown only on screens that are not compact.
        if (!Layout.isCompact()) {
            addBoard();
        }

        // Log screen info
        if (GameConfig.debugMode) logScreenInfo();
    }

    @Override
    public void setup() {
        // The flag follows GameConfig.scale: a scale of 2.0 or above gives true, while 1.5 gives
        // false.
        session.getPlatform().setActive(GameConfig.scale >= 2.00f);
    }
}
