/*
 * Settings dialog with a sound toggle and three fixed options. Only the sound checkbox is
 * interactive: it starts from GameConfig.soundVolume, and each change plays the click sound and
 * saves the "sound" preference. The other three boxes are locked checked and disabled, so they
 * render with the half-alpha disabled style. setVisible re-syncs the sound box on every show.
 * okButton is public with no click handling here, so the owner closes the dialog.
 */
package app.dialog;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.model.GameContext;
import app.layout.Layout;
import app.widget.Button2;
import app.widget.Dialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog extends Dialog {

    public Button2 okButton;
    /**
     * Kept as a field, unlike the other boxes, because setVisible must reach it after the build.
     */
    private CheckBox soundBox;

    public SettingsDialog(GameContext game) {
        super(game);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        CheckBox.CheckBoxStyle checkStyle = new CheckBox.CheckBoxStyle();
        checkStyle.checkboxOn = new TextureRegionDrawable(Assets.checkbox.get(1));
        checkStyle.checkboxOff = new TextureRegionDrawable(Assets.checkbox.get(0));
        checkStyle.font = Assets.dialogSmallFont;
        checkStyle.fontColor = Color.WHITE;
        checkStyle.checkboxOnDisabled = new TextureRegionDrawable(Assets.checkbox.get(1)).tint(new Color(1f, 1f, 1f, 0.5f));
        checkStyle.disabledFontColor = new Color(1f, 1f, 1f, 0.5f);

        soundBox = new CheckBox(Assets.bundle.get("dialog.setting.sound"), checkStyle);
        soundBox.getLabelCell().padLeft(Layout.scale(6));
        soundBox.align(Align.left);
        // The box is ticked only at full volume: a soundVolume of 1f checks it, and any other
        // value, such as 0.5f or 0f, leaves it clear. The state is set before the listener is
        // attached, so building the dialog does not save a preference.
        soundBox.setChecked(GameConfig.soundVolume == 1f);
        soundBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The click plays at whatever volume GameConfig holds when the event fires.
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                GamePrefs.saveBoolean("sound", soundBox.isChecked());
            }
        });

        CheckBox autoDice = new CheckBox(Assets.bundle.get("dialog.help.auto.dice"), checkStyle);
        autoDice.getLabelCell().padLeft(Layout.scale(6));
        autoDice.align(Align.left);
        autoDice.setChecked(true);
        // Checked and disabled together, the box shows as ticked but cannot be toggled.
        autoDice.setDisabled(true);

        CheckBox autoHorse = new CheckBox(Assets.bundle.get("dialog.setting.auto.horse"), checkStyle);
        autoHorse.getLabelCell().padLeft(Layout.scale(6));
        autoHorse.align(Align.left);
        autoHorse.setChecked(true);
        autoHorse.setDisabled(true);

        CheckBox gameSpeed = new CheckBox(Assets.bundle.get("dialog.setting.speed"), checkStyle);
        gameSpeed.getLabelCell().padLeft(Layout.scale(6));
        gameSpeed.align(Align.left);
        gameSpeed.setChecked(true);
        gameSpeed.setDisabled(true);

        okButton = new Button2(Assets.btnOk);

        // Every row is 360 scaled units wide. Option rows are 50 units high, and a 6-unit tint
        // strip under the title acts as a separator.
        content.row().width(Layout.scale(360)).height(Layout.scale(50)).padTop(Layout.scale(8));
        content.add(new Label(Assets.bundle.get("label.setting"), labelStyle)).align(Align.center);
        content.row().width(Layout.scale(360)).height(Layout.scale(6));
        content.add(new Image(Assets.rectTint)).padBottom(Layout.scale(12));
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(soundBox);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(autoDice);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(autoHorse);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(gameSpeed);
        content.row().padTop(Layout.byScreen(22, 45)).padBottom(Layout.byScreen(20, 18));
        content.add(okButton);
    }

    @Override
    protected void buildBackground() {
        Image img = new Image(Assets.dialogMedium);
        frame.add(img);
    }

    @Override
    public void setVisible(boolean visible) {
        // The volume is re-read each time the dialog is shown, so a change made elsewhere appears
        // in the box. setChecked fires the change listener only when the state actually differs.
        if (visible) {
            soundBox.setChecked(GameConfig.soundVolume == 1f);
        }
        super.setVisible(visible);
    }
}
