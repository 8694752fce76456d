/*
 * Shows a short text notice over a black background image and hides it again on a timer. The
 * constructor builds the hidden, non-touchable group, sized to the background image. Each
 * showMessage call replaces any running timer, shows the text for three seconds, fades it out over
 * two, then runs the caller's callback and hides the group.
 */
package app.ai;

import app.assets.Assets;
import app.layout.Layout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

public class MessageBanner extends Group {

    private Label label;

    public MessageBanner() {
        Image bgImage = new Image(Assets.bgToastName);
        bgImage.setColor(Color.BLACK);

        LabelStyle style = new LabelStyle(Assets.smallLabelFont, Color.WHITE);
        label = new Label("", style);
        label.setAlignment(Align.center);
        // The label spans the image's full width and sits a scaled 19 units up, so centred text
        // lands inside the background.
        label.setBounds(0, Layout.scale(19), bgImage.getWidth(), Layout.scale(50));

        addActor(bgImage);
        addActor(label);

        setSize(bgImage.getWidth(), bgImage.getHeight());
        // With touch disabled, clicks pass through to whatever lies beneath the banner.
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    public void showMessage(String msg, final Runnable removeAction) {
        // This cancels a pending sequence from an earlier call, so that call's callback never
        // runs.
        clearActions();
        // Full alpha again, since an earlier message's fade leaves it at 0.
        getColor().a = 1;
        setVisible(true);
        label.setText(msg);

        SequenceAction seq = Actions.sequence(
                Actions.delay(3.0f),
                Actions.alpha(0, 2.0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        removeAction.run();
                        setVisible(false);
                    }
                })
        );

        addAction(seq);
    }
}
