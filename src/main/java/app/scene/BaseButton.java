/*
 * Draws one atlas region at a fixed bottom-left corner, at the region's own pixel size; nothing
 * here handles input.
 */
package app.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * An atlas region at a fixed spot, drawn by the renderer.
 */
public class BaseButton {

    private TextureAtlas.AtlasRegion region;
    private float x;
    private float y;

    public BaseButton(TextureAtlas.AtlasRegion region, float x, float y) {
        this.region = region;
        this.x = x;
        this.y = y;
    }

    public void draw(Batch batch) {
        batch.draw(region, x, y);
    }
}
