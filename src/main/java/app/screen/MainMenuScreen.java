/*
 * Builds the main menu: a centred table holding the title image, a play button, a more button that
 * opens the developer page, and a version label, with a ResumeDialog layered above it. Play either
 * reveals that dialog, when GameConfig.showHelpDialog is set, or clears GameConfig.online and
 * moves the session to PlayerCountScreen. A back key first hides a visible dialog and reapplies
 * setup, and exits the app only when the dialog is already hidden.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.PlatformUtils;
import app.model.GameContext;
import app.dialog.ResumeDialog;
import app.layout.Layout;
import app.match.Session;
import app.ui.QuizCardPanel;
import app.widget.Button2;

public class MainMenuScreen extends StageScreen {
    /**
     * Created once per screen; show adds it after the table so it draws above the menu, and its
     * visibility decides what a back key does.
     */
    private ResumeDialog menuPanel;

    public MainMenuScreen(Session session) {
        super(session);
        menuPanel = new ResumeDialog(GameContext.MENU, this);
    }

    /**
     * Called from show only when GameConfig.debugMode is set; it reports the real window size in
     * pixels next to the configured virtual width, the latter passed as a string.
     */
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
            case 30: {

                if (menuPanel.isVisible()) {
                    menuPanel.setVisible(false);
                    // Hiding the panel alone would leave the platform flag at the true value the
                    // play button set; setup puts it back to this screen's default.
                    setup();
                }
                else {
                    Gdx.app.exit();
                }

                // Both back keys are consumed whichever branch ran, while any other key returns
                // false.
                return true;
            }
        }

        return false;
    }

    @Override
    public void show() {

        addBackground();

        // LABEL
        Label.LabelStyle textStyle = new Label.LabelStyle(Assets.versionFont, Color.WHITE);

        // IMAGE
        Image title = new Image(Assets.title);

        // BUTTON
        Button2 playBtn = new Button2(Assets.btnPlay) {
            @Override public void onClick() {
                if (GameConfig.showHelpDialog) {
                    menuPanel.setVisible(true);
                    session.getPlatform().setActive(true);
                    return;
                }

                GameConfig.online = false;
                session.setScreen(new PlayerCountScreen(session));
            }
        };

        Button2 infoBtn = new Button2(Assets.btnMore) {
            @Override public void onClick() {
                PlatformUtils.openDeveloperPage();
            }
        };

        // TABLE
        Table table = new Table();

        // Centres the table on the stage origin: for a width of 480 the left edge sits at -240,
        // and the bottom edge sits half of layoutMode below zero.
        table.setBounds(-GameConfig.screenWidth/2, -layoutMode/2, GameConfig.screenWidth, layoutMode);
        table.row();
        table.add(title).width(Assets.title.getRegionWidth()).height(Assets.title.getRegionHeight()).padBottom(Layout.scale(8));
        // The play row is 120 dp tall on screens that are not compact and 110 dp on compact ones.
        table.row().height(Layout.scale(Layout.isCompact() ? 110 : 120));
        table.add(playBtn);
        table.row().height(Layout.scale(104));
        table.add(infoBtn);
        table.row();

        table.add(new Label(Assets.bundle.format("label.version", GameConfig.version), textStyle))
                .padTop(Layout.scale(8))
                .padBottom(Layout.scale(76));

        stage.addActor(table);
        stage.addActor(menuPanel);
        addBoard();

        // Log screen info
        if (GameConfig.debugMode) logScreenInfo();
    }

    @Override
    public void setup() {
        // Back keys are captured only on screens that are not compact.
        session.getPlatform().setActive(!Layout.isCompact());
    }
}
