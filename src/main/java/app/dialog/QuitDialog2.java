/*
 * Builds a small quit-confirmation dialog with a centred prompt above a row of two buttons, which
 * are exposed as public fields. It attaches no click handling itself, so whatever owns the dialog
 * must wire confirmButton and cancelButton after buildContent has created them.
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

public class QuitDialog2 extends Dialog {

    /**
     * Null until buildContent creates them, so attach click handling to these fields only after
     * that.
     */
    public Button2 confirmButton;
    public Button2 cancelButton;

    public QuitDialog2(GameContext game) {
        super(game);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);
        Label label = new Label(Assets.bundle.get("dialog.quit.label"), labelStyle);
        label.setAlignment(Align.center);

        confirmButton = new Button2(Assets.btnCancel);
        cancelButton = new Button2(Assets.btnOk);

        Table bottomSection = new Table();
        bottomSection.row().height(Layout.scale(87));
        bottomSection.add(confirmButton).padRight(Layout.scale(10));
        bottomSection.add(cancelButton).padLeft(Layout.scale(10));

        content.row().height(Layout.scale(124));
        content.add(label);
        content.row();
        content.add(bottomSection).padTop(Layout.scale(16)).padBottom(Layout.scale(20));
    }

    @Override
    protected void buildBackground() {
        Image background = new Image(Assets.dialogSmall);
        frame.add(background);
    }
}
