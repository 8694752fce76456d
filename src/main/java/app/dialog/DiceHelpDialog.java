/*
 * Builds a hidden help overlay about the dice from a dimming backdrop, the small panel image, a
 * helper icon, a title, wrapped text and an OK button, drawn in the order they are added. Every
 * content element is placed at fixed scaled coordinates. The OK button field stays public so the
 * caller can wire it up.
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

public class DiceHelpDialog extends Group {
    public Button2 okButton;

    public DiceHelpDialog() {
        addBackdrop();
        addIllustration();
        layoutContent();
        setVisible(false);
    }

    private void layoutContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        Image helperImage = new Image(Assets.helper);
        Label titleLabel = new Label(Assets.bundle.get("label.help"), labelStyle);
        // GameConfig.turnBonus1 selects between the bonus1 and bonus2 texts. The choice is made at
        // construction and is not revisited by this class.
        Label contentLabel = new Label(Assets.bundle.get(GameConfig.turnBonus1 ? "dialog.help.dice.content.bonus1" : "dialog.help.dice.content.bonus2"), labelStyle);
        contentLabel.setWrap(true);
        okButton = new Button2(Assets.btnOk);

        // Using setBounds rather than setPosition forces the helper icon to 64 by 64 scaled units,
        // whatever the texture's own size.
        helperImage.setBounds(Layout.scaleX(43), Layout.byScreen(361, 560), Layout.scale(64), Layout.scale(64));
        titleLabel.setBounds(Layout.scaleX(117), Layout.byScreen(378, 585), Layout.scale(150), Layout.scale(30));
        contentLabel.setBounds(Layout.scaleX(45), Layout.scale(286), Layout.scale(400), Layout.scale(63));
        okButton.setPosition(Layout.centerX(Assets.btnOk.get(0), GameContext.GAME), Layout.byScreen(180, 280));

        addActor(helperImage);
        addActor(titleLabel);
        addActor(contentLabel);
        addActor(okButton);
    }

    private void addIllustration() {
        Image illustrationImage = new Image(Assets.dialogSmall);
        illustrationImage.setPosition(Layout.centerX(Assets.dialogSmall, GameContext.GAME), Layout.scale(157));
        addActor(illustrationImage);
    }

    private void addBackdrop() {
        Image backdrop = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f)));
        backdrop.setBounds(0, 0, GameConfig.screenWidth, Layout.screenHeight());
        addActor(backdrop);
    }
}
