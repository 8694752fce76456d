/*
 * Draws a single texture region as a plain scene2d actor with no input handling of its own.
 * setRegion swaps the image and keeps the size; placeRegion changes both.
 */
package app.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that draws one region stretched to its bounds, tinted by its colour. The region may be
 * null, and then nothing is drawn.
 */
public class Button extends Actor {
    private TextureRegion region;

    public Button(TextureRegion region) {
        setRegion(region);
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    /** Sets the region and the size it is drawn at. */
    public void placeRegion(TextureRegion region, int width, int height) {
        setRegion(region);
        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null) return;
        Color color = getColor();
        // The actor's alpha is multiplied by the parent's, so the region fades along with its
        // group.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getWidth(), getHeight());
    }
}
