package app.ai;

import app.scene.BaseButton;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class RegionButton extends BaseButton {

    /**
     * Constructor
     *
     * @param textureRegion Atlas region
     * @param x             X
     * @param y             Y
     */
    public RegionButton(TextureAtlas.AtlasRegion textureRegion, float x, float y) {
        // Adds nothing to BaseButton. The region and position go straight to its constructor.
        super(textureRegion, x, y);
    }

}
