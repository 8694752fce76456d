/*
 * Builds a hidden help overlay about the auto-dice and auto-horse buttons as a scene2d Group. The
 * constructor adds a dimming backdrop, then a panel image, then the help content, in that order,
 * because children added later draw on top of earlier ones. The content positions hang off the
 * helper image, so moving it also moves the title, text, icons and labels. okButton is public and
 * gets no click action here, so the code that shows the dialog decides what OK does.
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

public class AutoHelpDialog extends Group {
    /**
     * Assigned in layoutContent, so it is null until the constructor has run that step.
     */
    public Button2 okButton;

    public AutoHelpDialog() {
        addBackdrop();
        addIllustration();
        layoutContent();
        setVisible(false);
    }

    private void layoutContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        Image helperImage = new Image(Assets.helper);
        Image autoDiceImage = new Image(Assets.btnAutoDice.get(0));
        Image autoHorseImage = new Image(Assets.btnAutoHorse.get(0));
        Label titleLabel = new Label(Assets.bundle.get("label.help"), labelStyle);
        Label contentLabel = new Label(Assets.bundle.get("dialog.help.auto.content"), labelStyle);
        contentLabel.setWrap(true);
        Label autoDiceLabel = new Label(Assets.bundle.get("dialog.help.auto.dice"), labelStyle);
        Label autoHorseLabel = new Label(Assets.bundle.get("dialog.help.auto.horse"), labelStyle);
        okButton = new Button2(Assets.btnOk);

        helperImage.setPosition(Layout.byScreen(64, 116), Layout.byScreen(418, 639));
        titleLabel.setBounds(helperImage.getX() + Layout.byScreen(102, 162), helperImage.getY() + Layout.scale(36), Layout.scale(160), Layout.scale(24));
        contentLabel.setBounds(helperImage.getX() + Layout.scale(2), helperImage.getY() - Layout.scale(100), Layout.scale(400), Layout.scale(100));
        // Each icon row is stacked below the one above it: dice sits 52 scaled units under the
        // content text and horse 57 under dice. Each label starts just right of its icon and one
        // unit higher.
        autoDiceImage.setPosition(helperImage.getX() + Layout.scale(2), contentLabel.getY() - Layout.scale(52));
        autoDiceLabel.setBounds(autoDiceImage.getX() + Layout.byScreen(78, 114), autoDiceImage.getY() + Layout.scale(1), Layout.scale(318), Layout.scale(43));
        autoHorseImage.setPosition(helperImage.getX() + Layout.scale(2), autoDiceImage.getY() - Layout.scale(57));
        autoHorseLabel.setBounds(autoHorseImage.getX() + Layout.byScreen(78, 114), autoHorseImage.getY() + Layout.scale(1), Layout.scale(318), Layout.scale(43));
        // The button is centred horizontally, but its height is taken from the horse icon, so it
        // follows the chain of positions that starts at helperImage.
        okButton.setPosition(Layout.centerX(Assets.btnOk.get(0), GameContext.GAME), autoHorseImage.getY() - Layout.byScreen(114, 138));

        addActor(helperImage);
        addActor(titleLabel);
        addActor(contentLabel);
        addActor(autoDiceImage);
        addActor(autoHorseImage);
        addActor(autoDiceLabel);
        addActor(autoHorseLabel);
        addActor(okButton);
    }

    private void addIllustration() {
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion illustrationRegion;
        // Compact layouts get the medium panel instead of the full one. The chosen region is also
        // what centerX measures, so the centring matches the image actually shown.
        if (Layout.isCompact()) {
            illustrationRegion = Assets.dialogMedium;
        } else {
            illustrationRegion = Assets.dialog;
        }
        Image illustrationImage = new Image(illustrationRegion);
        illustrationImage.setPosition(Layout.centerX(illustrationRegion, GameContext.GAME), Layout.byScreen(57, 129));
        addActor(illustrationImage);
    }

    private void addBackdrop() {
        // A black tint at 0.7 alpha, stretched over the whole screen, dims whatever lies behind
        // the dialog.
        Image backdrop = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f)));
        backdrop.setBounds(0, 0, GameConfig.screenWidth, Layout.screenHeight());
        addActor(backdrop);
    }
}
