/*
 * A toggle that writes its number to GameConfig.maxComputers. Together with its group it keeps one
 * of the values 1 and 2 selected, with the setting in step.
 */
package app.ui;

import app.assets.GameConfig;
import app.widget.SelectableButton;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * Toggle button holding a number. Checking one unchecks the other buttons
 * of its group, making them behave like a radio group; the group always
 * keeps one entry checked.
 */
public class DiceOptionButton extends SelectableButton<Integer>
{
	public DiceOptionButton(Array<TextureAtlas.AtlasRegion> frames, Integer value, boolean selected)
	{
		super(frames, value, selected);
	}
	
	/**
	 *   - turned ON   → store this value in GameConfig and uncheck the peers.
	 *   - turned OFF  → another button takes over: unchecking the 1-button
	 *                    checks the second entry (value 2), unchecking the
	 *                    2-button checks the first entry (value 1).
	 */
	@Override public void onTap()
	{
		// Flip first so the branches below act on the new state.
		checked = !checked;

		if(checked)
		{
			GameConfig.maxComputers = value;

			// Buttons are compared by identity, so only this exact button stays checked.
			for(SelectableButton<?> opt : group)
				if(opt != this)
					opt.checked = false;
		}

		else
		{
			// Assumes group index 0 holds value 1 and index 1 holds value 2; any other value has
			// no fallback here.
			switch (value)
			{
				// Tapping a checked 1-button turns it off, turns on the entry at index 1 and sets
				// maxComputers to 2.
				case 1:
					group.get(1).checked = true;
					GameConfig.maxComputers = 2;
					break;
				case 2:
					group.get(0).checked = true;
					GameConfig.maxComputers = 1;
			}
		}
	}
	
}
