/*
 * Wraps the scene2d button so every click plays the shared click sound at the configured volume
 * and then calls onClick. The action comes either as a Runnable through setClickAction or from a
 * subclass overriding onClick. With neither, a click only plays the sound.
 */
package app.widget;

import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Push button drawn from an up and a pressed image. A click plays the button sound and calls
 * onClick(), which runs the action set with setClickAction unless a subclass overrides it.
 */
public class Button2 extends com.badlogic.gdx.scenes.scene2d.ui.Button {
    private Runnable clickAction;

    /** Frame 0 is the up image and gives the size; frame 1 is the pressed image. */
    public Button2(Array<TextureAtlas.AtlasRegion> frames) {
        // frames must hold at least two regions, since index 1 is read without a check.
        this(new TextureRegionDrawable(frames.get(0)), new TextureRegionDrawable(frames.get(1)));
    }

    public Button2(Drawable up, Drawable down) {
        super(up, down);
        // Sized now, so a button placed by setPosition outside a Table can be seen and touched.
        setSize(getPrefWidth(), getPrefHeight());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sound plays on every click, including when no action is set.
                Assets.soundButtonClick.play(GameConfig.soundVolume);
                onClick();
            }
        });
    }

    public void setClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
    }

    public void onClick() {
        if (clickAction != null) {
            clickAction.run();
        }
    }
}
