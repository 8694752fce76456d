/*
 * Shows a small dialog with a centred localized message saying an update is needed and a single
 * update button. The button hides the dialog and then opens a store address chosen by platform. If
 * that first open call throws, it opens a web address instead.
 */
package app.dialog;

import app.assets.Assets;
import app.assets.PlatformUtils;
import com.badlogic.gdx.Gdx;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Dialog;
import app.widget.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class UpdateDialog extends Dialog {

    public UpdateDialog(GameContext p) {
        super(p);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle dialogFont = new Label.LabelStyle(Assets.dialogFont, Color.WHITE);
        Label text = new Label(Assets.bundle.get("online.need.to.update"), dialogFont);
        text.setAlignment(Align.center);

        Button2 updateButton = new Button2(Assets.btnUpdate) {
            @Override
            public void onClick() {
                // The dialog is hidden before any address is opened, so it closes whether or not
                // the store page can be reached.
                UpdateDialog.this.setVisible(false);

                // open the store page; fall back to the web store if that fails
                try {
                    if (PlatformUtils.isAndroid()) Gdx.net.openURI("market://details?id=com.example.boardgame");
                    else Gdx.net.openURI("https://itunes.apple.com/us/app/idAPP_STORE_ID");
                } catch (Exception e) {
                    // This retry runs only when the first openURI throws.
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.boardgame");
                }
            }
        };

        // The message row has a fixed height of 120 scaled units, while the button row takes its
        // height from the button plus its padding.
        content.row().height(Layout.scale(120));
        content.add(text);
        content.row();
        content.add(updateButton).padTop(Layout.byScreen(16,28)).padBottom(Layout.scale(22));
    }

    @Override
    protected void buildBackground() {
        // The small background image is used here, unlike the medium one in the stats dialog.
        Image dialog = new Image(Assets.dialogSmall);

        frame.add(dialog);
    }
}
