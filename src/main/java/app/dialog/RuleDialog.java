/*
 * Full-screen overlay that lists the online match rules with check icons, a hide-next-time
 * checkbox and an OK button. It is a plain Group rather than a Dialog, so every child is placed
 * with absolute Layout-scaled coordinates around the group's origin. The constructor adds a
 * dimmer, then the background image, then the rules. A Group draws its children in the order they
 * were added, so each layer covers the one before it. OK only hides the group, and the checkbox
 * writes the "help_online" preference immediately on each change.
 */
package app.dialog;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.layout.Layout;
import app.widget.Button2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class RuleDialog extends Group {

    public RuleDialog() {
        addDimmer();
        addLogo();
        buildRules();
    }

    private void buildRules() {
        Color color = Color.WHITE;
        Label.LabelStyle headStyle = new Label.LabelStyle(Assets.labelFont, color);
        Label.LabelStyle ruleStyle = new Label.LabelStyle(Assets.smallLabelFont, color);

        // check marks beside the rules
        Image check1 = new Image(Assets.iconCheck);
        Image check2 = new Image(Assets.iconCheck);
        Image check3 = new Image(Assets.iconCheck);
        Image check4 = new Image(Assets.iconCheck);

        // Bottom separator line
        Image separateLine = new Image(Assets.rectTint);
        // title label
        Label ruleTitleLabel = new Label(Assets.bundle.get("online.rule.dialog.title"), headStyle);
        ruleTitleLabel.setAlignment(Align.center);

        // rule texts
        Label.LabelStyle stl = ruleStyle;
        Label rule1Label = new Label(Assets.bundle.get("online.rule.auto.dice"), stl);
        Label rule2Label = new Label(Assets.bundle.get("online.rule.auto.horse"), stl);
        Label rule3Label = new Label(Assets.bundle.get("online.rule.finish.move"), stl);
        Label rule4Label = new Label(Assets.bundle.get("online.rule.bonus.turn"), stl);
        // Only the fourth rule wraps. Its label sits 26 units below its check mark, while the
        // other three labels sit 9 units below theirs.
        rule4Label.setWrap(true);


        CheckBox.CheckBoxStyle checkStyle = new CheckBox.CheckBoxStyle();
        checkStyle.checkboxOn = new TextureRegionDrawable(Assets.checkbox.get(1));
        checkStyle.checkboxOff = new TextureRegionDrawable(Assets.checkbox.get(0));
        checkStyle.font = Assets.smallLabelFont;
        checkStyle.fontColor = Color.WHITE;
        // A checked box that is disabled is drawn at half alpha, and its text is drawn at half
        // alpha too.
        checkStyle.checkboxOnDisabled = new TextureRegionDrawable(Assets.checkbox.get(1)).tint(new Color(1f, 1f, 1f, 0.5f));
        checkStyle.disabledFontColor = new Color(1f, 1f, 1f, 0.5f);

        CheckBox hideDialogCheckBox = new CheckBox(Assets.bundle.get("checkbox.hide"), checkStyle);
        hideDialogCheckBox.getLabelCell().padLeft(Layout.scale(10));
        hideDialogCheckBox.align(Align.left);
        hideDialogCheckBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                // The preference stores the inverse of the box: ticking "hide" saves false, and
                // unticking saves true. The box starts unchecked whenever the group is built,
                // whatever value is stored.
                GamePrefs.saveBoolean("help_online", !hideDialogCheckBox.isChecked());
            }
        });

        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                RuleDialog.this.setVisible(false);
            }
        };


        // Check icons form a column at x=-195, 50 scaled units apart from y=145 down to y=-5. Each
        // rule label starts 42 units to their right (-153).
        check1.setPosition(Layout.scale(-195), Layout.scale(145));
        check2.setPosition(Layout.scale(-195), Layout.scale(95));
        check3.setPosition(Layout.scale(-195), Layout.scale(45));
        check4.setPosition(Layout.scale(-195), Layout.scale(-5));

        // A 390 by 1 strip of the tint texture spans x=-195 to 195 and separates the rules from
        // the checkbox.
        separateLine.setBounds(Layout.scale(-195), Layout.scale(-65), Layout.scale(390), Layout.scale(1));

        ruleTitleLabel.setBounds(Layout.scale(-180), Layout.scale(177), Layout.scale(360), Layout.scale(50));

        rule1Label.setBounds(Layout.scale(-153), Layout.scale(136), Layout.scale(360), Layout.scale(40));
        rule2Label.setBounds(Layout.scale(-153), Layout.scale(86), Layout.scale(360), Layout.scale( 40));
        rule3Label.setBounds(Layout.scale(-153), Layout.scale(36), Layout.scale(360), Layout.scale( 40));
        rule4Label.setBounds(Layout.scale(-153), Layout.scale(-31), Layout.scale(360), Layout.scale( 40));

        hideDialogCheckBox.setPosition(Layout.scale(-190), Layout.scale(-122));

        // Horizontal centering uses the unscaled width of the first OK region, so a 180-pixel
        // region is placed at x=-90. The vertical position comes from Layout.byScreen.
        okButton.setPosition(-Assets.btnOk.get(0).getRegionWidth() / 2, Layout.byScreen(-225, -328));

        addActor(ruleTitleLabel);
        addActor(separateLine);
        addActor(check1);
        addActor(rule1Label);
        addActor(check2);
        addActor(rule2Label);
        addActor(check3);
        addActor(rule3Label);
        addActor(check4);
        addActor(rule4Label);
        addActor(hideDialogCheckBox);
        addActor(okButton);
    }

    private void addLogo() {
        Image logo = new Image(Assets.dialog);
        // Offsetting by half the region size centers the background image on the group's origin.
        logo.setPosition(-Assets.dialog.getRegionWidth() / 2, -Assets.dialog.getRegionHeight() / 2);
        addActor(logo);
    }

    private void addDimmer() {
        // The plain rect texture is tinted black at 70% alpha to darken whatever lies behind. The
        // 600 by 854 scaled rect spans ±300 by ±427 around the origin.
        Drawable drawable = new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f));
        Image dimmer = new Image(drawable);
        dimmer.setBounds(Layout.scale(-300), Layout.scale(-427), Layout.scale(600), Layout.scale(854));
        addActor(dimmer);
    }
}
