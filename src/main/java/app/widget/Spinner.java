/*
 * Plays a frame animation as a scene2d actor. act accumulates time, and draw asks the Animation
 * for the frame at that time, so the play mode decides what follows the last frame.
 */
package app.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Actor that plays a frame animation, sized to its first frame.
 */
public class Spinner extends Actor {
    private Animation<TextureRegion> animation;
    private float stateTime;

    public Spinner(float frameDuration, Array<? extends TextureRegion> frames, Animation.PlayMode playMode) {
        animation = new Animation<TextureRegion>(frameDuration, frames, playMode);
        setSize(frames.get(0).getRegionWidth(), frames.get(0).getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // stateTime keeps growing; the play mode alone maps it onto a frame, looping or holding
        // the last.
        stateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Each frame is stretched to the actor's size, which starts at the first frame's size.
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
    }
}
