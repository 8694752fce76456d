package app.ui;

import app.assets.Assets;
import app.widget.Bubble;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A {@link Bubble} that can be re-anchored on any label via
 * {@link #anchorTo(com.badlogic.gdx.scenes.scene2d.ui.Label)}.
 */
public class FloatingLabel extends Bubble
{
    /**
     * anchorTo reads the label's parent-relative x and y, so it lines up only when the bubble
     * shares that parent.
     */
    public FloatingLabel()
    { super(Assets.starParticle, true); }

    /** Park the bubble's origin on top of the target label's centre. */
    public void anchorTo(Label target)
    { setPosition(target.getX() + target.getWidth() /2,
                  target.getY() + target.getHeight() /2); }
}
