/*
 * Wraps SelectableButton for Option values, passing frames, option and default flag straight
 * through; onTap is overridden empty, adding no tap behaviour.
 */
package app.ui;

import app.model.Option;
import app.widget.SelectableButton;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class OptionButton extends SelectableButton<Option>
{
	public OptionButton(Array<TextureAtlas.AtlasRegion> frames, Option opt, boolean def)
	{
		super(frames, opt, def);
	}
	
	@Override public void onTap() {}
}
