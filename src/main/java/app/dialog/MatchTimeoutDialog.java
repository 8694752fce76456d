/*
 * Shows a small dialog with a centred timeout message above an OK button. Clicking OK hides the
 * dialog and then runs the optional callback registered through setOnTimeout. The label and button
 * go into the inherited content table, and the small dialog image goes into the frame.
 */
package app.dialog;

import app.assets.Assets;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Button2;
import app.widget.Dialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class MatchTimeoutDialog extends Dialog {

    /**
     * This is read only when OK is clicked, so it may be set or replaced any time before then. If
     * it is null, OK just hides the dialog.
     */
    private Runnable onTimeout;

    public MatchTimeoutDialog(GameContext game) {
        super(game);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);
        Label label = new Label(Assets.bundle.get("online.matching.timeout"), labelStyle);
        label.setAlignment(Align.center);

        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                MatchTimeoutDialog.this.setVisible(false);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        };

        content.row().height(Layout.scale(122)).padTop(Layout.scale(24));
        content.add(label);
        content.row().height(Layout.scale(128)).padBottom(Layout.scale(10));
        content.add(okButton);
    }

    public void setOnTimeout(Runnable onTimeout) {
        this.onTimeout = onTimeout;
    }

    @Override
    protected void buildBackground() {
        Image background = new Image(Assets.dialogSmall);
        frame.add(background);
    }
}
