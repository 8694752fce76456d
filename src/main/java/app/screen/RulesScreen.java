/*
 * Shows a rules screen where the player sets three rule groups with checkboxes and saves each
 * change at once through GamePrefs.saveBoolean under fixed keys. The boxes start from the current
 * GameConfig fields. Two of the groups are pairs whose listeners keep exactly one box checked, and
 * the third group has two boxes that are independent of each other. show() builds every widget,
 * picks one of two hard-coded layouts based on Layout.isCompact(), and adds the actors to the
 * stage in drawing order. The back key and the back button both return to ColorSelectScreen, the
 * OK button opens LoadingScreen, and the info button shows the info dialog held in a field.
 */
package app.screen;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.model.GameContext;
import app.dialog.InfoDialog;
import app.match.Session;
import app.widget.Button2;
import app.layout.Layout;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class RulesScreen extends StageScreen {

    /**
     * The dialog is created with the screen itself and stays hidden until the info button makes it
     * visible. It is added to the stage last and brought to the front so that it covers every
     * other actor.
     */
    private InfoDialog menuButton = new InfoDialog(GameContext.MENU, this);

    public RulesScreen(Session session) {
        super(session);
    }

    @Override
    public boolean keyUp(int keycode) {
        // Keys.BACK and Keys.B take the same path as the back button. The method returns false on
        // both branches, so the key event is never reported as handled.
        if (keycode == Keys.BACK || keycode == Keys.B) {
            session.setScreen(new ColorSelectScreen(session));
            return false;
        }
        return false;
    }

    @Override
    public void setup() {
        // The platform starts inactive on this screen. Only the info button's click sets it back
        // to active.
        session.getPlatform().setActive(false);
    }

    @Override
    public void show() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(Assets.checkbox.get(1));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(Assets.checkbox.get(0));
        checkBoxStyle.font = Assets.smallLabelFont;
        checkBoxStyle.fontColor = Color.WHITE;

        // Only the checked-and-disabled image gets a half-alpha tint, because positionExact is the
        // only box that is ever disabled and it is always checked when that happens.
        checkBoxStyle.checkboxOnDisabled = new TextureRegionDrawable(Assets.checkbox.get(1)).tint(new Color(1, 1, 1, 0.5f));
        checkBoxStyle.disabledFontColor = new Color(1, 1, 1, 0.5f);

        addBackground();

        Label selectRules = new Label(Assets.bundle.get("select.rule"), labelStyle);
        selectRules.setAlignment(Align.center);

        Label ruleNewHorse = new Label(Assets.bundle.get("rule.new.horse.extra.turn"), labelStyle);
        ruleNewHorse.setColor(Color.YELLOW);

        Label ruleHorseFinish = new Label(Assets.bundle.get("rule.horse.on.finish"), labelStyle);
        ruleHorseFinish.setColor(Color.YELLOW);

        Label ruleRandom = new Label(Assets.bundle.get("rule.random"), labelStyle);
        ruleRandom.setColor(Color.YELLOW);

        // One shared drawable at 20% alpha serves as the header backing and as the three thin
        // separator lines.
        Drawable back = new TextureRegionDrawable(Assets.rectTint).tint(new Color(1, 1, 1, 0.2f));

        Image imgSelectBack = new Image(back);
        Image imgNew = new Image(back);
        Image imgFinish = new Image(back);
        Image imgRandom = new Image(back);

        String when;
        // The text of both turn-bonus boxes depends only on whether GameConfig.maxComputers is 1.
        // Any other value picks the double-dice wording.
        if (GameConfig.maxComputers == 1) {
            when = Assets.bundle.get("when.dice.6");
        } else {
            when = Assets.bundle.get("when.double.dice");
        }
        final CheckBox turnBonus1 = new CheckBox(when, checkBoxStyle);
        turnBonus1.getLabelCell().padLeft(Layout.scale(10));
        turnBonus1.align(Align.left);
        // Initial state comes from GameConfig, not from the preference keys that the listeners
        // write.
        turnBonus1.setChecked(GameConfig.turnBonus1);

        String whenAlso;
        if (GameConfig.maxComputers == 1) {
            whenAlso = Assets.bundle.get("when.dice.6.or.1");
        } else {
            whenAlso = Assets.bundle.get("when.double.dice.or.61");
        }
        final CheckBox turnBonus2 = new CheckBox(whenAlso, checkBoxStyle);
        turnBonus2.getLabelCell().padLeft(Layout.scale(10));
        turnBonus2.align(Align.left);
        turnBonus2.setChecked(GameConfig.turnBonus2);

        // The two turn-bonus boxes act as a radio pair, and both keys are always written together,
        // one true and one false. libGDX's setChecked fires a ChangeEvent by default, so a call
        // here also runs the other box's listener. For example, unchecking turnBonus1 checks
        // turnBonus2, and turnBonus2's listener then writes the same turn_bonus1=false and
        // turn_bonus2=true again. Its call to turnBonus1.setChecked(false) changes nothing, so the
        // chain stops there.
        turnBonus1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                if (turnBonus1.isChecked()) {
                    turnBonus2.setChecked(false);
                    GamePrefs.saveBoolean("turn_bonus1", true);
                    GamePrefs.saveBoolean("turn_bonus2", false);
                } else {
                    turnBonus2.setChecked(true);
                    GamePrefs.saveBoolean("turn_bonus1", false);
                    GamePrefs.saveBoolean("turn_bonus2", true);
                }
            }
        });
        turnBonus2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                if (turnBonus2.isChecked()) {
                    turnBonus1.setChecked(false);
                    GamePrefs.saveBoolean("turn_bonus1", false);
                    GamePrefs.saveBoolean("turn_bonus2", true);
                } else {
                    turnBonus1.setChecked(true);
                    GamePrefs.saveBoolean("turn_bonus1", true);
                    GamePrefs.saveBoolean("turn_bonus2", false);
                }
            }
        });

        final CheckBox positionExact = new CheckBox(Assets.bundle.get("position.exact"), checkBoxStyle);
        positionExact.getLabelCell().padLeft(Layout.scale(10));
        positionExact.align(Align.left);
        // With maxComputers at 1, this box is forced checked and disabled, and its stored
        // respectUpPosition value is ignored for display.
        if (GameConfig.maxComputers == 1) {
            positionExact.setChecked(true);
            positionExact.setDisabled(true);
        } else {
            positionExact.setChecked(GameConfig.respectUpPosition);
        }

        final CheckBox positionOneStep = new CheckBox(Assets.bundle.get("position.one.step"), checkBoxStyle);
        positionOneStep.getLabelCell().padLeft(Layout.scale(10));
        positionOneStep.align(Align.left);
        // This box is independent of positionExact, so both, either or neither can be checked. It
        // has its own key, one_move_at_finish.
        positionOneStep.setChecked(GameConfig.oneMoveAtFinish);

        positionExact.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The option can only be changed in the two-dice mode
                if (GameConfig.maxComputers == 2) {
                    // The sound and the save happen only inside the maxComputers check, so a
                    // change in any other mode is neither heard nor stored.
                    Assets.soundButtonClick.play(GameConfig.soundVolume);
                    if (positionExact.isChecked()) {
                        GamePrefs.saveBoolean("respect_up_position", true);
                    } else {
                        GamePrefs.saveBoolean("respect_up_position", false);
                    }
                }
            }
        });
        positionOneStep.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                if (positionOneStep.isChecked()) {
                    GamePrefs.saveBoolean("one_move_at_finish", true);
                } else {
                    GamePrefs.saveBoolean("one_move_at_finish", false);
                }
            }
        });

        final CheckBox imgChanceBox = new CheckBox(Assets.bundle.get("increase.chance"), checkBoxStyle);
        imgChanceBox.getLabelCell().padLeft(Layout.scale(10));
        imgChanceBox.align(Align.left);
        // The two randomness boxes share the single key pure_random. The "increase chance" box
        // shows its inverse, so the pair always displays opposite states.
        imgChanceBox.setChecked(!GameConfig.pureRandom);
        final CheckBox imgPureRandomBox = new CheckBox(Assets.bundle.get("pure.random"), checkBoxStyle);
        imgPureRandomBox.getLabelCell().padLeft(Layout.scale(10));
        imgPureRandomBox.align(Align.left);
        imgPureRandomBox.setChecked(GameConfig.pureRandom);
        // This uses the same radio-pair pattern as the turn-bonus boxes. The programmatic
        // setChecked runs the partner's listener, which writes the same pure_random value again.
        imgChanceBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                if (imgChanceBox.isChecked()) {
                    imgPureRandomBox.setChecked(false);
                    GamePrefs.saveBoolean("pure_random", false);
                } else {
                    imgPureRandomBox.setChecked(true);
                    GamePrefs.saveBoolean("pure_random", true);
                }
            }
        });
        imgPureRandomBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                if (imgPureRandomBox.isChecked()) {
                    imgChanceBox.setChecked(false);
                    GamePrefs.saveBoolean("pure_random", true);
                } else {
                    imgChanceBox.setChecked(true);
                    GamePrefs.saveBoolean("pure_random", false);
                }
            }
        });

        Button2 btnInfo = new Button2(Assets.btnInfo) {
            @Override
            public void onClick() {
                // Reactivates the platform that setup() turned off, then reveals the dialog that
                // is already on the stage.
                session.getPlatform().setActive(true);
                menuButton.setVisible(true);
            }
        };

        Button2 btnOk = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                // OK only switches screens. The rule choices were already saved by the checkbox
                // listeners as each one changed.
                session.setScreen(new LoadingScreen(session, 2));
            }
        };

        Button2 btnBack = new Button2(Assets.btnBack) {
            @Override
            public void onClick() {
                session.setScreen(new ColorSelectScreen(session));
            }
        };

        // Back sits left of OK, and each button gets 10 scaled units of padding on its inner side.
        Table tableButtons = new Table();
        tableButtons.add(btnBack).padRight(Layout.scale(10));
        tableButtons.add(btnOk).padLeft(Layout.scale(10));

        // The x values start at -screenWidth/2 with a width of screenWidth, so stage coordinates
        // are centred on zero. The compact layout uses compactScale and a full-width header
        // backing. Each 2-unit separator sits just under its title, for example a title at y 354
        // with height 44 and its line at 338.
        if(Layout.isCompact()) {
            selectRules.setBounds(-GameConfig.screenWidth/2, Layout.compactScale(422), GameConfig.screenWidth, Layout.compactScale(90));
            imgSelectBack.setBounds(-GameConfig.screenWidth/2, Layout.compactScale(422), GameConfig.screenWidth, Layout.compactScale(90));
            ruleNewHorse.setBounds(Layout.compactScale(-330), Layout.compactScale(354), Layout.compactScale(660), Layout.compactScale(44));
            imgNew.setBounds(Layout.compactScale(-330), Layout.compactScale(338), Layout.compactScale(660), Layout.compactScale(2));
            turnBonus1.setPosition(Layout.compactScale(-324), Layout.compactScale(253));
            turnBonus2.setPosition(Layout.compactScale(-324), Layout.compactScale(173));
            ruleHorseFinish.setBounds(Layout.compactScale(-330), Layout.compactScale(110), Layout.compactScale(660), Layout.compactScale(44));
            imgFinish.setBounds(Layout.compactScale(-330), Layout.compactScale(94), Layout.compactScale(660), Layout.compactScale(2));
            positionExact.setPosition(Layout.compactScale(-324), Layout.compactScale(9));
            positionOneStep.setPosition(Layout.compactScale(-324), Layout.compactScale(-71));
            ruleRandom.setBounds(Layout.compactScale(-330), Layout.compactScale(-134), Layout.compactScale(660), Layout.compactScale(44));
            imgRandom.setBounds(Layout.compactScale(-330), Layout.compactScale(-150), Layout.compactScale(660), Layout.compactScale(2));
            imgChanceBox.setPosition(Layout.compactScale(-324), Layout.compactScale(-235));
            imgPureRandomBox.setPosition(Layout.compactScale(-324), Layout.compactScale(-315));
            btnInfo.setPosition(Layout.compactScale(274), Layout.compactScale(-242));
            tableButtons.setBounds(-GameConfig.screenWidth/2, Layout.compactScale(-465), GameConfig.screenWidth, Layout.compactScale(103));
        } else {
            // The regular layout uses Layout.scale with a narrower 600-wide header backing. Each
            // 1-unit separator sits 14 units below the bottom of its title, for example a title at
            // y 291 and its line at 277.
            selectRules.setBounds(-GameConfig.screenWidth/2, Layout.scale(350), GameConfig.screenWidth, Layout.scale(40));
            ruleNewHorse.setBounds(Layout.scale(-222), Layout.scale(291), Layout.scale(432), Layout.scale(32));
            ruleHorseFinish.setBounds(Layout.scale(-222), Layout.scale(118), Layout.scale(432), Layout.scale(32));
            ruleRandom.setBounds(Layout.scale(-222), Layout.scale(-55), Layout.scale(432), Layout.scale(32));
            imgSelectBack.setBounds(Layout.scale(-300), Layout.scale(340), Layout.scale(600), Layout.scale(60));
            imgNew.setBounds(Layout.scale(-222), Layout.scale(277), Layout.scale(433), Layout.scale(1));
            imgFinish.setBounds(Layout.scale(-222), Layout.scale(103), Layout.scale(433), Layout.scale(1));
            imgRandom.setBounds(Layout.scale(-222), Layout.scale(-71), Layout.scale(433), Layout.scale(1));
            turnBonus1.setPosition(Layout.scale(-216), Layout.scale(222));
            turnBonus2.setPosition(Layout.scale(-216), Layout.scale(171));
            positionExact.setPosition(Layout.scale(-216), Layout.scale(48));
            positionOneStep.setPosition(Layout.scale(-216), Layout.scale(-3));
            imgChanceBox.setPosition(Layout.scale(-216), Layout.scale(-126));
            imgPureRandomBox.setPosition(Layout.scale(-216), Layout.scale(-177));
            // Only the info button's x depends on aspect, through Layout.scaleByAspect. Every
            // other position uses plain scaling.
            btnInfo.setPosition(Layout.scaleByAspect(174, 274, 406), Layout.scale(-131));
            tableButtons.setBounds(-GameConfig.screenWidth/2, Layout.scale(-294), GameConfig.screenWidth, Layout.scale(87));
        }
        // Actors draw in the order they are added. Each backing image goes in before the label it
        // lies under, so the text stays on top.
        stage.addActor(imgSelectBack);
        stage.addActor(selectRules);
        stage.addActor(ruleNewHorse);
        stage.addActor(imgNew);
        stage.addActor(turnBonus1);
        stage.addActor(turnBonus2);
        stage.addActor(ruleHorseFinish);
        stage.addActor(imgFinish);
        stage.addActor(positionExact);
        stage.addActor(positionOneStep);
        stage.addActor(ruleRandom);
        stage.addActor(imgRandom);
        stage.addActor(imgChanceBox);
        stage.addActor(imgPureRandomBox);
        stage.addActor(btnInfo);
        stage.addActor(tableButtons);
        stage.addActor(menuButton);

        // The board is added only in the regular layout, after all the rule widgets.
        if (!Layout.isCompact()) {
            addBoard();
        }
        // The info dialog is then brought above the board, so it still covers everything.
        menuButton.toFront();
    }
}
