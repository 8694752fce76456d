/*
 * Shows an information text with an OK button inside the shared Dialog frame, filling the frame's
 * content table and background through the two build overrides.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.assets.Assets;
import app.model.GameContext;
import app.layout.Layout;
import app.screen.StageScreen;
import app.widget.Dialog;
import app.widget.Button2;

public class InfoDialog extends Dialog {
    public Button2 okButton;

    public InfoDialog(GameContext context, StageScreen screen) {
        super(context, screen);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle infoLabelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);

        Label infoLabel = new Label(Assets.bundle.get("dialog.info.label"), infoLabelStyle);
        infoLabel.setAlignment(Align.left);
        infoLabel.setWrap(true);

        okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                InfoDialog.this.screen.resume();
                InfoDialog.this.setVisible(false);
            }
        };

        // The first row is fixed at 124 scaled units tall, which gives the wrapped text a set
        // block; the label is 380 wide with 24 units of padding on the left.
        content.row()
                .height(Layout.scale(124));
        content.add(infoLabel)
                .width(Layout.scale(380))
                .padLeft(Layout.scale(24))
                .padTop(Layout.scale(8));
        content.row();
        // The OK button sits in its own row below the text, with bottom padding to keep it off the
        // frame's edge.
        content.add(okButton)
                .padTop(Layout.byScreen(18, 36))
                .padBottom(Layout.scale(20));
    }

    @Override
    protected void buildBackground() {
        Image headerImage = new Image(Assets.dialogSmall);
        frame.add(headerImage);
    }
}
