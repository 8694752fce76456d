/*
 * Presents the settings panel: five checkboxes for sound, auto dice, auto horse, tips and double
 * speed. Each box is initialised from GameConfig, and each saves its new state to GamePrefs under
 * its own key when toggled. All boxes share one style whose on and off images are checkbox frames
 * 1 and 0. Showing the dialog re-syncs the sound, auto dice and auto horse boxes from GameConfig,
 * and closeButton is left public for the owner to wire.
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

public class SettingDialog extends Dialog {

    /**
     * Created in buildContent without a click handler; the owner attaches whatever closing should
     * do.
     */
    public Button2 closeButton;

    /**
     * These three are kept as fields, unlike the help and speed boxes, because setVisible re-reads
     * their state from GameConfig.
     */
    private CheckBox soundBox;
    private CheckBox autoDiceBox;
    private CheckBox autoHorseBox;

    public SettingDialog(GameContext game) {
        super(game);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.dialogSmallFont, Color.WHITE);

        // One style object is shared by every box, so changing it here changes all five.
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(Assets.checkbox.get(1));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(Assets.checkbox.get(0));
        checkBoxStyle.font = Assets.dialogSmallFont;
        checkBoxStyle.fontColor = Color.WHITE;

        soundBox = new CheckBox(Assets.bundle.get("dialog.setting.sound"), checkBoxStyle);
        soundBox.getLabelCell().padLeft(Layout.scale(6));
        soundBox.align(Align.left);
        // Only a volume of exactly 1 shows as checked; any other value, such as 0.5, leaves the
        // box unchecked. The state is set before addListener, so this initial setChecked plays no
        // click sound and saves nothing.
        soundBox.setChecked(GameConfig.soundVolume == 1);
        soundBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Plays the click at the current GameConfig volume, then saves the box's new state
                // to GamePrefs under the key sound. The other four boxes follow the same pattern
                // with their own keys.
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                GamePrefs.saveBoolean("sound", soundBox.isChecked());
            }
        });

        autoDiceBox = new CheckBox(Assets.bundle.get("dialog.help.auto.dice"), checkBoxStyle);
        autoDiceBox.getLabelCell().padLeft(Layout.scale(6));
        autoDiceBox.align(Align.left);
        autoDiceBox.setChecked(GameConfig.autoDice);
        autoDiceBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                GamePrefs.saveBoolean("auto_dice", autoDiceBox.isChecked());
            }
        });

        autoHorseBox = new CheckBox(Assets.bundle.get("dialog.setting.auto.horse"), checkBoxStyle);
        autoHorseBox.getLabelCell().padLeft(Layout.scale(6));
        autoHorseBox.align(Align.left);
        autoHorseBox.setChecked(GameConfig.autoHorse);
        autoHorseBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                GamePrefs.saveBoolean("auto_horse", autoHorseBox.isChecked());
            }
        });

        CheckBox helpBox = new CheckBox(Assets.bundle.get("dialog.setting.help"), checkBoxStyle);
        helpBox.getLabelCell().padLeft(Layout.scale(6));
        helpBox.align(Align.left);
        helpBox.setChecked(GameConfig.tipEnabled);
        helpBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                GamePrefs.saveBoolean("tip", helpBox.isChecked());
            }
        });

        // 2倍速开关
        CheckBox speedBox = new CheckBox(Assets.bundle.get("dialog.setting.speed"), checkBoxStyle);
        speedBox.getLabelCell().padLeft(Layout.scale(6));
        speedBox.align(Align.left);
        // Checked only when gameSpeed is exactly 2.0f; any other speed shows as unchecked.
        speedBox.setChecked(GameConfig.gameSpeed == 2.0f);
        speedBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                GamePrefs.saveBoolean("speed2x", speedBox.isChecked());
            }
        });

        closeButton = new Button2(Assets.btnOk);

        // Every row is 360 scaled units wide. From top to bottom: a 50-high title, a 6-high tinted
        // divider, five 50-high checkbox rows, and the close button with extra padding above and
        // below.
        content.row().width(Layout.scale(360)).height(Layout.scale(50)).padTop(Layout.byScreen(20, 18));
        content.add(new Label(Assets.bundle.get("label.setting"), labelStyle)).align(Align.center);
        content.row();
        content.row().width(Layout.scale(360)).height(Layout.scale(6));
        content.add(new Image(Assets.rectTint)).padBottom(Layout.scale(12));
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(soundBox);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(autoDiceBox);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(autoHorseBox);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(helpBox);
        content.row().width(Layout.scale(360)).height(Layout.scale(50));
        content.add(speedBox);
        content.row();
        content.add(closeButton).padTop(Layout.scale(18)).padBottom(Layout.scale(26));
    }

    @Override
    protected void buildBackground() {
        // Compact screens get the medium frame, and all others get the regular one.
        Image background = new Image(Layout.isCompact() ? Assets.dialogMedium : Assets.dialog);
        frame.add(background);
    }

    /**
     * This relies on buildContent having created the boxes; calling it with true before then would
     * throw a NullPointerException. In libGDX, setChecked fires a ChangeEvent when the state
     * actually flips. A re-sync that changes a box therefore also plays the click and saves that
     * preference.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            soundBox.setChecked(GameConfig.soundVolume == 1f);
            autoDiceBox.setChecked(GameConfig.autoDice);
            autoHorseBox.setChecked(GameConfig.autoHorse);
        }
        super.setVisible(visible);
    }
}
