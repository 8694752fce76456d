/*
 * Wraps a particle effect in a scene2d actor: act moves the effect to the actor's position and
 * advances it, and draw renders it. Both do nothing until start has run once.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that plays a particle effect at its position. With waitForStart the effect stays idle
 * until start() is called; otherwise it starts at once. start() plays it again from the beginning.
 */
public class Bubble extends Actor {
    private ParticleEffect effect;
    private boolean running;

    public Bubble(ParticleEffect effect, boolean waitForStart) {
        this.effect = effect;
        if (!waitForStart) {
            start();
        }
    }

    public void start() {
        // Resetting before starting restarts an effect that has already played, so start can
        // replay it.
        effect.reset();
        effect.start();
        running = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running) {
            // The position is copied every frame, so moving the actor moves the emitter.
            effect.setPosition(getX(), getY());
            effect.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (running) {
            effect.draw(batch);
        }
    }
}
