/*
 * Offers a choice between resuming and starting over. Continue turns online mode on and shows a
 * LoadingScreen; New turns it off and shows the player-count screen. Both handlers reach the game
 * through the StageScreen handed to the base Dialog. The buttons sit with New on the left and
 * Continue on the right, under a centred label.
 */
package app.dialog;

import app.assets.Assets;
import app.assets.GameConfig;
import app.model.GameContext;
import app.screen.LoadingScreen;
import app.screen.PlayerCountScreen;
import app.screen.StageScreen;
import app.layout.Layout;
import app.widget.Button2;
import app.widget.Dialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * 用户可选择继续游戏或重新开局的对话框。
 */
public class ResumeDialog extends Dialog {

    public ResumeDialog(GameContext game, StageScreen screen) {
        super(game, screen);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogFont, Color.WHITE);

        Label label = new Label(Assets.bundle.get("dialog.resume.label"), labelStyle);
        label.setAlignment(Align.center);

        Button2 continueButton = new Button2(Assets.btnContinue) {
            @Override
            public void onClick() {
                // The flag is set before setScreen, so it is already in place when the new screen
                // is built and shown.
                GameConfig.online = true;
                screen.getGame().setScreen(new LoadingScreen(screen.getGame(), 2));
            }
        };

        Button2 newButton = new Button2(Assets.btnNew) {
            @Override
            public void onClick() {
                // Cleared before switching, so the player-count screen starts with online mode off
                // whatever was chosen earlier.
                GameConfig.online = false;
                screen.getGame().setScreen(new PlayerCountScreen(screen.getGame()));
            }
        };

        Table bottomSection = new Table();
        bottomSection.row().height(Layout.scale(87));
        bottomSection.add(newButton).padRight(Layout.scale(10));
        bottomSection.add(continueButton).padLeft(Layout.scale(10));

        content.row().height(Layout.scale(120));
        content.add(label);
        content.row();
        content.add(bottomSection).padTop(Layout.scale(20)).padBottom(Layout.scale(20));
    }

    @Override
    protected void buildBackground() {
        Image background = new Image(Assets.dialogSmall);
        frame.add(background);
    }
}
