/*
 * Builds a hidden help overlay whose text comes from the dice.2x content keys. A dimming backdrop
 * and a panel image come first, then a helper icon, title, wrapped explanation and OK button,
 * drawn in the order they are added. Unlike the auto help dialog, each element is placed at its
 * own fixed scaled coordinates rather than relative to the helper icon.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.assets.Assets;
import app.assets.GameConfig;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Button2;

public class DiceBonusHelpDialog extends Group {
    public Button2 okButton;

    public DiceBonusHelpDialog() {
        addBackdrop();
        addIllustration();
        layoutContent();
        setVisible(false);
    }

    private void layoutContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        Image helperImage = new Image(Assets.helper);
        Label titleLabel = new Label(Assets.bundle.get("label.help"), labelStyle);
        // GameConfig.turnBonus1 chooses the wording: true picks the bonus1 text, false the bonus2
        // text. The flag is read once, when the dialog is built.
        Label contentLabel = new Label(Assets.bundle.get(GameConfig.turnBonus1 ? "dialog.help.dice.2x.content.bonus1" : "dialog.help.dice.2x.content.bonus2"), labelStyle);
        contentLabel.setWrap(true);
        okButton = new Button2(Assets.btnOk);

        helperImage.setPosition(Layout.scaleX(36), Layout.byScreen(434, 666));
        titleLabel.setBounds(Layout.scaleX(142), Layout.byScreen(470, 720), Layout.scale(160), Layout.scale(24));
        // The content box is 260 scaled units tall to give the wrapped text room, and with
        // wrapping on, lines break at the 404-unit width.
        contentLabel.setBounds(Layout.scaleX(38), Layout.scale(174), Layout.scale(404), Layout.scale(260));
        okButton.setPosition(Layout.centerX(Assets.btnOk.get(0), GameContext.GAME), Layout.byScreen(76, 133));

        addActor(helperImage);
        addActor(titleLabel);
        addActor(contentLabel);
        addActor(okButton);
    }

    private void addIllustration() {
        Image illustrationImage = new Image(Assets.dialog);
        illustrationImage.setPosition(Layout.centerX(Assets.dialog, GameContext.GAME), Layout.scale(57));
        addActor(illustrationImage);
    }

    private void addBackdrop() {
        Image backdrop = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f)));
        backdrop.setBounds(0, 0, GameConfig.screenWidth, Layout.screenHeight());
        addActor(backdrop);
    }
}
