/*
 * Shows a single centred, wrapped message on the same tinted 320 by 120 background as the loading
 * dialog, with no button or spinner, so nothing in this class hides it again.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.assets.Assets;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Dialog;

public class MessageDialog extends Dialog {
    private Label messageLabel;

    public MessageDialog(GameContext context) {
        super(context);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle style = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        messageLabel = new Label("", style);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);

        // Fixing the cell width at 320 lets wrapping break long messages to the background's
        // width.
        content.add(messageLabel)
                .width(Layout.scale(320));
    }

    /**
     * Replaces the text and shows the dialog in one call; calling it while the dialog is visible
     * just swaps the text.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
        setVisible(true);
    }

    @Override
    protected void buildBackground() {
        Image headerImage = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0xA261F8FF)));
        frame.add(headerImage).width(Layout.scale(320)).height(Layout.scale(120));
    }
}
