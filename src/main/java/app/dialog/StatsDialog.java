/*
 * Shows the player's online statistics in a two-column table of localized captions and values read
 * from OnlineStats, with an OK button that hides the dialog. The title, separator and button each
 * span both columns.
 */
package app.dialog;

import app.ai.OnlineStats;
import app.assets.Assets;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Button2;
import app.widget.Dialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class StatsDialog extends Dialog {

    public StatsDialog(GameContext game) {
        super(game);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);
        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                StatsDialog.this.setVisible(false);
            }
        };

        // Values are read from OnlineStats only while buildContent runs. The labels keep that
        // text, and nothing here refreshes them when the stats change.
        content.row().width(Layout.scale(360)).height(Layout.byScreen(60, 100));
        content.add(new Label(Assets.bundle.get("online.your.stats"), labelStyle)).align(Align.center).colspan(2);
        content.row().width(Layout.scale(360)).height(Layout.scale(6));
        content.add(new Image(Assets.rectTint)).colspan(2).padBottom(Layout.scale(12));
        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("online.level"), labelStyle)).align(Align.left);
        // Concatenating with "" turns each counter into label text. winRate() is passed as it is,
        // since it already yields text.
        content.add(new Label("" + OnlineStats.level, labelStyle)).align(Align.right);
        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("online.won"), labelStyle)).align(Align.left);
        content.add(new Label("" + OnlineStats.won, labelStyle)).align(Align.right);
        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("online.lost"), labelStyle)).align(Align.left);
        content.add(new Label("" + OnlineStats.lost, labelStyle)).align(Align.right);
        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("online.rate"), labelStyle)).align(Align.left);
        content.add(new Label(OnlineStats.winRate(), labelStyle)).align(Align.right);
        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("online.quit"), labelStyle)).align(Align.left);
        content.add(new Label("" + OnlineStats.quit, labelStyle)).align(Align.right);
        // The tall last row, sized by Layout.byScreen(130, 212), gives the OK button room below
        // the stat rows.
        content.row().height(Layout.byScreen(130, 212));
        content.add(okButton).colspan(2);
    }

    @Override
    protected void buildBackground() {
        Image img = new Image(Assets.dialog);
        frame.add(img);
    }
}
