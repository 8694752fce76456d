/*
 * Keeps a checked flag and a value on a scene2d actor. A click listener routes every tap to onTap,
 * which by default just flips the flag. draw picks the frame from the flag on each call.
 * Subclasses override onTap to coordinate with the other buttons in group.
 */
package app.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Two-state button holding a value. It draws frame 1 while checked and frame 0 otherwise; a tap
 * calls onTap(). group holds the buttons of its row and is assigned by the screen that builds it.
 */
public class SelectableButton<T> extends Actor {
    public boolean checked;
    public T value;
    public Array<SelectableButton> group;

    private Array<TextureAtlas.AtlasRegion> frames;

    public SelectableButton(Array<TextureAtlas.AtlasRegion> frames, T value, boolean checked) {
        this.frames = frames;
        this.value = value;
        this.checked = checked;
        // The size comes from frame 0, and frame 1 is drawn stretched to that same size.
        setSize(frames.get(0).getRegionWidth(), frames.get(0).getRegionHeight());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onTap();
            }
        });
    }

    /**
     * The base toggle ignores group, so without an override several buttons of one row can be
     * checked at once.
     */
    public void onTap() {
        checked = !checked;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // frames needs at least two regions, because index 1 is read whenever checked is true.
        batch.draw(frames.get(checked ? 1 : 0), getX(), getY(), getWidth(), getHeight());
    }
}
