package app.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;
import app.assets.PlatformUtils;
import app.assets.VersionUtils;
import app.context.GameContext;
import app.dialog.ResumeDialog;
import app.dialog.UpdateDialog;
import app.layout.Layout;
import app.match.Session;
import app.net.Connection;
import app.ui.QuizCardPanel;
import app.widget.Button2;

/**
 * Mode menu: offline play, online play when player info exists, and the developer page.
 */
public class ModeSelectScreen extends BaseScreen {
    private UpdateDialog levelPanel;
    private Button2 lockedButton;
    private ResumeDialog settingsPanel;
    /**
     * The field initializer runs after super(match), so match is already set here.
     */
    private Connection network = match.getConnection();

    public ModeSelectScreen(Session match) {
        super(match);
        settingsPanel = new ResumeDialog(GameContext.MENU, this);
        levelPanel = new UpdateDialog(GameContext.MENU);
    }

    @Override
    protected void updateScene(float delta) {
        // Checked every frame: full alpha with player info, 0.3 otherwise; the dimmed button still
        // takes clicks, but onClick ignores them.
        if (GameUtils.hasPlayerInfo(network))
            lockedButton.getColor().a = 1.00f;
        else lockedButton.getColor().a = 0.30f;
    }

    public void logScreenInfo() {
        QuizCardPanel dialog = new QuizCardPanel(stage, GameContext.MENU);
        dialog.addEntry("screenWidth", c0.i_2.b.getWidth());
        dialog.addEntry("screenHeight", c0.i_2.b.getHeight());
        dialog.addEntry("VIRTUAL_WIDTH", GameConfig.screenWidth + "");
    }

    @Override
    public boolean keyUp(int keycode) {
        switch (keycode) {
            // back keys
            case 4:
            // One back press closes only one panel, settings before the update panel; with neither
            // open it calls through. The key is always consumed.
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
                    c0.i_2.a.f();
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
                    match.getInput().setCatchBack(true);
                    return;
                }

                GameConfig.online = false;
                match.setScreen(new PlayerCountScreen(match));
            }
        };

        lockedButton = new Button2(Assets.btnOnline) {
            @Override
            public void onClick() {
                if (GameUtils.hasPlayerInfo(network)) {
                    // When isNewerVersion holds for the local and server versions, the update
                    // panel is shown instead of entering online play.
                    if (VersionUtils.isNewerVersion(GameConfig.version, network.getServerVersion())) {
                        levelPanel.setVisible(true);
                    }
                    else {
                        match.setScreen(new Effect(match));
                    }
                }
            }
        };

        // Starts dimmed until the first updateScene pass sets the real alpha.
        lockedButton.getColor().a = 0.3f;

        Button2 infoBtn = new Button2(Assets.btnMore) {
            @Override public void onClick() {
                PlatformUtils.openDeveloperPage();
            }
        };

        // TABLE
        Table table = new Table();

        table.setBounds(-GameConfig.screenWidth / 2, -layoutMode / 2, GameConfig.screenWidth, layoutMode);

        // The extra top padding depends on screen shape.
        table.row().padTop(Layout.dpByShape(0, 112));   // Manual alignment
        table.add(title).width(Assets.title.c()).height(Assets.title.b()).padBottom(Layout.dp(8));
        table.row().height(Layout.dp(100));
        table.add(playBtn);
        table.row().height(Layout.dp(100));
        table.add(lockedButton);
        table.row().height(Layout.dp(100));
        table.add(infoBtn);
        table.row();
        table.add(new Label(Assets.bundle.e("label.version", GameConfig.version), textStyle))
                .padTop(Layout.dp(8))
                .padBottom(Layout.dp(76));

        stage.addActor(table);
        stage.addActor(settingsPanel);
        stage.addActor(levelPanel);
        // The board is shown only on screens that are not wide.
        if (!Layout.isWideScreen()) {
            addBoard();
        }

        // Log screen info
        if (GameConfig.debugMode) logScreenInfo();
    }

    @Override
    public void setup() {
        // Back keys are captured only at a scale of 2.0 or more.
        match.getInput().setCatchBack(GameConfig.scale >= 2.00f);
    }
}
