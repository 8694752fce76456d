/*
 * Shows a level-up notice laid out around the group's own origin: children use negative offsets or
 * minus half their width, so wherever the group is placed is where the dialog's centre lands.
 * show() first displays the previous level. After one second it plays the level-up sound, swaps in
 * the current level and starts the countdown label. The OK button hides the group and clears the
 * pending level-up flag.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.ai.OnlineStats;
import app.assets.Assets;
import app.assets.GameConfig;
import app.layout.Layout;
import app.ui.FloatingLabel;
import app.widget.Button2;

public class LevelUpDialog extends Group {
    private Label levelLabel;
    /**
     * Never assigned in this class, so it must be set before show() runs, because show() anchors
     * and starts it.
     */
    public FloatingLabel countdown;

    public LevelUpDialog() {
        addBackdrop();
        addTitleImage();
        layoutContent();
    }

    private void addBackdrop() {
        Image backdrop = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f)));
        // The backdrop spans 600 by 854 scaled units centred on the origin, from -300 to 300
        // across and -427 to 427 up.
        backdrop.setBounds(Layout.scale(-300), Layout.scale(-427), Layout.scale(600), Layout.scale(854));
        addActor(backdrop);
    }

    private void layoutContent() {
        Label.LabelStyle normalLabelStyle = new Label.LabelStyle(Assets.dialogFont, Color.WHITE);
        Label.LabelStyle levelLabelStyle = new Label.LabelStyle(Assets.titleFont, new Color(0xBA25BAFF));

        Label titleLabel = new Label(Assets.bundle.get("online.level.up"), normalLabelStyle);
        titleLabel.setAlignment(Align.center);
        titleLabel.setBounds(Layout.scale(-180), Layout.scale(179), Layout.scale(360), Layout.scale(40));

        // Java evaluates this left to right, so the subtraction happens before the concatenation:
        // level 5 gives the text "4".
        levelLabel = new Label(OnlineStats.level - 1 + "", levelLabelStyle);
        levelLabel.setAlignment(Align.center);
        levelLabel.setBounds(Layout.scale(-80), Layout.scale(-27), Layout.scale(160), Layout.scale(70));

        Image levelImage = new Image(Assets.star);
        levelImage.setPosition(-Assets.star.getRegionWidth() / 2, Layout.scale(-115));

        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                LevelUpDialog.this.setVisible(false);
                // Dismissing the dialog also clears the pending level-up.
                GameConfig.levelUpPending = false;
            }
        };
        // Integer division centres the button: a region 201 pixels wide gives -201 / 2 = -100,
        // truncated toward zero.
        okButton.setPosition(-Assets.btnOk.get(0).getRegionWidth() / 2, Layout.scale(-222));

        addActor(titleLabel);
        addActor(levelImage);
        addActor(levelLabel);
        addActor(okButton);

        setVisible(false);
    }

    private void addTitleImage() {
        Image titleImage = new Image(Assets.dialog);
        titleImage.setPosition(-Assets.dialog.getRegionWidth() / 2, -Assets.dialog.getRegionHeight() / 2);
        addActor(titleImage);
    }

    public void show() {
        // Clearing actions first drops any delayed swap left from an earlier show(), so repeated
        // calls do not play the sound or start the countdown twice.
        clearActions();
        setVisible(true);

        // Show the previous level first, then switch to the new one after a short delay
        levelLabel.setText(OnlineStats.level - 1 + "");

        countdown.anchorTo(levelLabel);

        addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                Assets.soundLevelUp.play(GameConfig.soundVolume);
                levelLabel.setText(OnlineStats.level + "");
                countdown.start();
            }
        })));
    }
}
