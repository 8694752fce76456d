/*
 * A wait indicator made of a text line above a looping spinner, on a tinted 320 by 120 background,
 * and shown through setMessage.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.assets.Assets;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Dialog;
import app.widget.Spinner;

public class LoadingDialog extends Dialog {
    /**
     * Starts empty and only gets text through setMessage.
     */
    private Label messageLabel;

    public LoadingDialog(GameContext context) {
        super(context);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle style = new Label.LabelStyle(Assets.labelFont, Color.WHITE);

        messageLabel = new Label("", style);
        Spinner spinner = new Spinner(1, Assets.loading, Animation.PlayMode.LOOP);

        content.add(messageLabel)
                .padBottom(Layout.scale(6));
        content.row();
        content.add(spinner);
    }

    /**
     * Setting the message also makes the dialog visible, so one call both updates and shows it;
     * hiding is left to other code.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        setVisible(true);
    }

    @Override
    protected void buildBackground() {
        // The tint colour is given as a packed RGBA integer.
        Image headerImage = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xA261F8FF)));
        frame.add(headerImage).width(Layout.scale(320)).height(Layout.scale(120));
    }
}
