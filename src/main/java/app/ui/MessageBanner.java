package app.ui;

import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Message strip: one Image backdrop, one label. The {@code sticky} flag
 * controls whether a hide() call is honoured: sticky messages (success and
 * error) fade out on their own after two seconds, while info messages stay
 * until hide() is called.
 */
public class MessageBanner extends Group
{
    /** background image of the banner. */
    private Image icon;

    /** one-line label drawn over the backdrop. */
    private Label messageLabel;

    /**
     * When true, {@link #hide()} leaves the banner alone — set for
     * success/error messages, which hide themselves after a delay.
     */
    private boolean sticky;

    public MessageBanner()
    {
        icon = new Image(Assets.bgToast);
        Label.LabelStyle s = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);
        messageLabel = new Label("", s);
        messageLabel.setAlignment(1); // centred
        messageLabel.setBounds(0, 0, icon.getWidth(), icon.getHeight());

        addActor(icon);
        addActor(messageLabel);
        setSize(icon.getWidth(), icon.getHeight());
        setVisible(false);
    }

    /** Render the message and, if sticky, fade it out after two seconds
     *  and hide it. Info-level messages skip this and clear via hide(). */
    private void showMessage(String message, boolean errorOrNah)
    {
        // Set here again so showError and showSuccess, which don't set it themselves, get sticky =
        // true.
        sticky = errorOrNah;
        // Cancels a pending fade from an earlier message so it can't fade or hide this one.
        clearActions();
        messageLabel.setText(message);
        setVisible(true);

        // Sticky: fully shown for 2 s, faded over the next 1 s, then hidden, so it is gone 3 s
        // after showing.
        if(errorOrNah)
            addAction(Actions.sequence(Actions.delay(2), Actions.alpha(0, 1),
                    Actions.run(new Runnable()
                    {
                        @Override public void run()
                        { setVisible(false); }
                    })));
    }

    /** Info message on a black background; stays until the next message
     *  or a hide() call. */
    public void showInfo(String s)
    {
        // Restore alpha, since an earlier sticky fade may have left it at 0.
        getColor().a = .9f;
        icon.setColor(Color.BLACK);
        sticky = false;
        showMessage(s, false);
    }

    /** Hide an info message — but never a sticky (success/error) one. */
    public void hide()
    {
        // Sticky messages ignore this; their own fade hides them.
        if(!sticky)
            setVisible(false);
    }

    /** Error message on a red background; hides itself after a delay. */
    public void showError(String s)
    {
        // Full alpha again, since a previous fade may have dropped it to 0.
        getColor().a = 1;
        icon.setColor(Color.RED);
        showMessage(s, true);
    }

    /** Success message on a black background; same sticky lifecycle as error. */
    public void showSuccess(String s)
    {
        getColor().a = 1;
        icon.setColor(Color.BLACK);
        showMessage(s, true);
    }

}
