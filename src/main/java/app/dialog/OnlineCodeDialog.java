/*
 * Displays a room code with a title and an OK button. showCode puts the code on screen and stores
 * it under the online_code preference and in GameConfig.onlineCode, which the join dialog uses to
 * prefill its field. Pressing OK shows a success banner, copies the displayed code to the system
 * clipboard and hides the dialog.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.model.GameContext;
import app.layout.Layout;
import com.badlogic.gdx.Gdx;
import app.screen.RoomScreen;
import app.ui.MessageBanner;
import app.widget.Dialog;
import app.widget.Button2;

public class OnlineCodeDialog extends Dialog {
    /**
     * Must be assigned before OK is pressed, because the click handler reports the copy through
     * it.
     */
    public MessageBanner messageDialog;
    private Label codeLabel;

    public OnlineCodeDialog(GameContext context, RoomScreen screen) {
        super(context, screen);
    }

    private void copyToClipboard(String label) {
        Gdx.app.getClipboard().setContents(label);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle codeLabelStyle = new Label.LabelStyle(Assets.titleFont, Color.WHITE);
        Label.LabelStyle messageLabelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);

        Label messageLabel = new Label(Assets.bundle.get("online.code.dialog.title"), messageLabelStyle);
        messageLabel.setAlignment(Align.center);
        codeLabel = new Label("", codeLabelStyle);
        codeLabel.setAlignment(Align.center);
        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                // Clicks that arrive while the dialog is hidden are ignored, so the banner and the
                // clipboard copy only happen for a visible code.
                if (!isVisible()) {
                    return;
                }

                messageDialog.showSuccess(Assets.bundle.get("online.code.copied"));
                // The copied text is read back from the label, so it is whatever showCode last
                // set.
                copyToClipboard(codeLabel.getText().toString());
                OnlineCodeDialog.this.setVisible(false);
            }
        };

        content.add(messageLabel)
                .width(Layout.scale(380));
        content.row()
                .padTop(Layout.byScreen(10, 18));
        content.add(codeLabel)
                .width(Layout.scale(380));
        content.row()
                .padTop(Layout.byScreen(14, 28))
                .padBottom(Layout.scale(2));
        content.add(okButton);
    }

    public void showCode(String code) {
        codeLabel.setText(code);
        GamePrefs.saveString("online_code", code);
        GameConfig.onlineCode = code;
        setVisible(true);
    }

    @Override
    protected void buildBackground() {
        Image headerImage = new Image(Assets.dialogSmall);
        frame.add(headerImage);
    }
}
