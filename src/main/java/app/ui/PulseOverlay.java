package app.ui;

import app.assets.Assets;
import app.widget.Button;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Tinted rectangle that keeps fading between transparent and 60% opacity,
 * one second each way, forever.
 */
public class PulseOverlay extends Button
{
	public PulseOverlay(Color tint, int width, int height)
	{
		super(Assets.rectTint);

		setWidth(width);
		setHeight(height);
		setColor(tint);
		// Each cycle starts from the current alpha: it fades to 0 over 1 s, then back to 0.6 over
		// 1 s.
		addAction(Actions.forever(Actions.sequence(Actions.alpha(0, 1f), Actions.alpha(.6f, 1f))));
	}
}
