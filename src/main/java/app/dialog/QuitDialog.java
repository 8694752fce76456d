/*
 * Builds a quit confirmation with a localized question above a row of two buttons. Both buttons
 * are public and get no click handling here, so the owner must wire confirmButton and cancelButton
 * after construction.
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class QuitDialog extends Dialog {
    public Button2 confirmButton;
    public Button2 cancelButton;

    public QuitDialog(GameContext game) {
        super(game);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);
        Label getNameLabel = new Label(Assets.bundle.get("online.dialog.quit.label"), labelStyle);
        getNameLabel.setAlignment(Align.center);

        confirmButton = new Button2(Assets.btnCancel);
        cancelButton = new Button2(Assets.btnOk);

        Table bottomTable = new Table();
        // Both buttons share one row of fixed scaled height. Each button has 10 scaled units of
        // padding on its inner side, which gives a 20-unit gap between them.
        bottomTable.row().height(Layout.scale(87));
        bottomTable.add(confirmButton).padRight(Layout.scale(10));
        bottomTable.add(cancelButton).padLeft(Layout.scale(10));

        // The question sits in a 124-unit-high row, and the button table below it is padded 16
        // units above and 20 units below.
        content.row().height(Layout.scale(124));
        content.add(getNameLabel);
        content.row();
        content.add(bottomTable).padTop(Layout.scale(16)).padBottom(Layout.scale(20));
    }

    @Override
    protected void buildBackground() {
        Image img = new Image(Assets.dialogSmall);
        frame.add(img);
    }
}
