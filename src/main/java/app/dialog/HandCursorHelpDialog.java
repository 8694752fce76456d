/*
 * Builds a hidden overlay explaining the hand cursor, with one caption for the plain hand image
 * and one for the kick variant. The backdrop and the medium panel are added first so the content
 * draws over them. Positions form a chain from the helper icon down through the general text, the
 * hand image and the kick image, so moving the helper icon shifts all of them. The OK button keeps
 * its own fixed place.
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

public class HandCursorHelpDialog extends Group {
    public Button2 okButton;

    public HandCursorHelpDialog() {
        addBackdrop();
        addIllustration();
        layoutContent();
        setVisible(false);
    }

    private void layoutContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        Image helperImage = new Image(Assets.helper);
        Image handImage = new Image(Assets.handCursor);
        Image handKickImage = new Image(Assets.handCursorKick);
        Label titleLabel = new Label(Assets.bundle.get("label.help"), labelStyle);
        Label contentLabel = new Label(Assets.bundle.get("dialog.help.hand.cursor.content"), labelStyle);
        Label content1Label = new Label(Assets.bundle.get("dialog.help.hand.cursor.content1"), labelStyle);
        Label content2Label = new Label(Assets.bundle.get("dialog.help.hand.cursor.content2"), labelStyle);
        okButton = new Button2(Assets.btnOk);

        helperImage.setPosition(Layout.byScreen(54, 100), Layout.byScreen(406, 615));
        titleLabel.setBounds(helperImage.getX() + Layout.byScreen(102, 160), helperImage.getY() + Layout.scale(36), Layout.scale(160), Layout.scale(24));
        contentLabel.setBounds(helperImage.getX() + Layout.scale(2), helperImage.getY() - Layout.scale(54), Layout.scale(400), Layout.scale(33));
        // The hand image is anchored to the content label, three units left of it and 64 below,
        // rather than directly to the helper icon.
        handImage.setPosition(contentLabel.getX() - Layout.scale(3), contentLabel.getY() - Layout.scale(64));
        content1Label.setBounds(handImage.getX() + Layout.scale(41), handImage.getY() + Layout.scale(5), Layout.scale(360), Layout.scale(33));
        // The kick image shares the hand image's x and sits 49 units lower. Each caption starts 41
        // units right of its icon and 5 units above the icon's bottom edge.
        handKickImage.setPosition(handImage.getX(), handImage.getY() - Layout.scale(49));
        content2Label.setBounds(handKickImage.getX() + Layout.scale(41), handKickImage.getY() + Layout.scale(5), Layout.scale(360), Layout.scale(33));
        // This y is not chained to the icons, so if the text rows grow or the helper icon moves,
        // it must be adjusted separately to avoid overlap.
        okButton.setPosition(Layout.centerX(Assets.btnOk.get(0), GameContext.GAME), Layout.byScreen(124, 207));

        addActor(helperImage);
        addActor(titleLabel);
        addActor(contentLabel);
        addActor(handImage);
        addActor(handKickImage);
        addActor(content1Label);
        addActor(content2Label);
        addActor(okButton);
    }

    private void addIllustration() {
        Image illustrationImage = new Image(Assets.dialogMedium);
        illustrationImage.setPosition(Layout.centerX(Assets.dialogMedium, GameContext.GAME), Layout.scale(86));
        addActor(illustrationImage);
    }

    private void addBackdrop() {
        Image backdrop = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f)));
        backdrop.setBounds(0, 0, GameConfig.screenWidth, Layout.screenHeight());
        addActor(backdrop);
    }
}
