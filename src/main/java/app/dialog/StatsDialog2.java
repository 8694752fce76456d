/*
 * Builds a stats dialog as a two-column table: a header spanning both columns, a divider, four
 * rows pairing a localized caption with a value from StatsCounter, and a close button. The numbers
 * are turned into text when buildContent runs, so the labels show the counters as they were at
 * that moment and do not follow later changes. The close button only hides the dialog, so the same
 * instance can be shown again without being rebuilt.
 */
package app.dialog;

import app.ai.StatsCounter;
import app.assets.Assets;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Dialog;
import app.widget.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class StatsDialog2 extends Dialog {

    public StatsDialog2(GameContext p) {
        super(p);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle dialogSmallFont = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        // Hiding rather than removing keeps the dialog and its table intact for the next time it
        // is shown.
        Button2 closeButton2 = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                StatsDialog2.this.setVisible(false);
            }
        };

        // The header uses colspan(2) because every stat row below has two cells, a caption and a
        // value; without it the header would fill only the left column.
        content.row().width(Layout.scale(360)).height(Layout.scale(70));
        content.add(new Label(Assets.bundle.get("label.stat"), dialogSmallFont)).align(Align.center).colspan(2);

        content.row().width(Layout.scale(360)).height(Layout.scale(6));
        // A thin tinted image, 6 units high, acts as a divider, and padBottom leaves 12 units
        // before the first stat row.
        content.add(new Image(Assets.rectTint)).colspan(2).padBottom(Layout.scale(12));

        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("dialog.trophy.num.trophy"), dialogSmallFont)).align(Align.left);
        // Appending "" converts the int counter to a String once, so this label keeps that value
        // even if StatsCounter.trophies changes later.
        content.add(new Label(StatsCounter.trophies + "", dialogSmallFont)).align(Align.right);

        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("dialog.trophy.num.match"), dialogSmallFont)).align(Align.left);
        content.add(new Label(StatsCounter.matches + "", dialogSmallFont)).align(Align.right);

        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("dialog.trophy.num.kick"), dialogSmallFont)).align(Align.left);
        content.add(new Label(StatsCounter.horseKills + "", dialogSmallFont)).align(Align.right);

        content.row().height(Layout.scale(50));
        content.add(new Label(Assets.bundle.get("dialog.trophy.num.kicked"), dialogSmallFont)).align(Align.left);
        content.add(new Label(StatsCounter.horseDeaths + "", dialogSmallFont)).align(Align.right);

        content.row();
        // The close button spans both columns so that it sits centred under the whole table rather
        // than in the caption column.
        content.add(closeButton2).colspan(2).padTop(Layout.byScreen(20, 38)).padBottom(Layout.byScreen(17, 18));
    }

    @Override
    protected void buildBackground() {
        Image dialog = new Image(Assets.dialogMedium);

        frame.add(dialog);
    }
}
