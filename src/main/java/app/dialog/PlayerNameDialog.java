/*
 * Asks the player for an online name and applies it on OK. The OK handler picks a name and updates
 * the online menu's name label on the application thread. It then hands the name to the connection
 * and stores it under "player_name". Finally it hides itself and the on-screen keyboard and shows
 * the rules overlay only when GameConfig.helpOnline is set. The public rules and client fields
 * must be assigned by the owner before OK is clicked.
 */
package app.dialog;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.assets.GameUtils;
import com.badlogic.gdx.Gdx;
import app.model.GameContext;
import app.layout.Layout;
import app.online.Connection;
import app.screen.OnlineMenuScreen;
import app.widget.Button2;
import app.widget.Dialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class PlayerNameDialog extends Dialog {
    public RuleDialog rules;
    public Connection client;

    public PlayerNameDialog(GameContext game, OnlineMenuScreen screen) {
        super(game, screen);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);

        TextField.TextFieldStyle ts = new TextField.TextFieldStyle();
        ts.font = Assets.dialogSmallFont;
        ts.fontColor = Color.BLACK;
        ts.background = new TextureRegionDrawable(Assets.textField);
        ts.cursor = new TextureRegionDrawable(Assets.cursor);

        TextField nameField = new TextField("", ts);
        // Typed input is capped at 12 characters and centered in the field.
        nameField.setMaxLength(12);
        nameField.setAlignment(Align.center);

        Label getNameLabel = new Label(Assets.bundle.get("online.name.dialog.title"), labelStyle);
        getNameLabel.setAlignment(Align.center);

        Button2 button = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                // An empty field gets a generated name. Otherwise surrounding whitespace is
                // trimmed, so "  Blue " becomes "Blue".
                String playerName = nameField.getText().isEmpty() ?
                                GameUtils.generatePlayerName() :
                                nameField.getText().trim();

                // Copy handed to the anonymous Runnable
                final String finalPlayerName = playerName;
                // The label change is posted to the libGDX application thread. The cast relies on
                // screen being the OnlineMenuScreen passed to the constructor.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ((OnlineMenuScreen) screen).nameLabel.setText(finalPlayerName);
                    }
                });
                // The same name goes to the connection and to the saved preferences, so the next
                // session can read it back under "player_name".
                client.setPlayerName(playerName);
                GamePrefs.saveString("player_name", playerName);

                // The dialog and the keyboard are hidden before the rules overlay may be
                // shown.
                PlayerNameDialog.this.setVisible(false);
                Gdx.input.setOnscreenKeyboardVisible(false);

                // The online-help flag decides directly whether the rules overlay appears: true
                // shows it, false keeps it hidden.
                rules.setVisible(GameConfig.helpOnline);
            }
        };

        content.add(getNameLabel).width(Layout.scale(380));
        content.row().padTop(Layout.byScreen(20, 40));
        content.add(nameField).width(Assets.textField.getRegionWidth()).height(Assets.textField.getRegionHeight());
        content.row().padTop(Layout.byScreen(24, 50));
        content.add(button);
    }

    @Override
    protected void buildBackground() {
        Image img = new Image(Assets.dialogSmall);
        frame.add(img);
    }
}
