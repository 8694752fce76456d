package app.ui;

import app.model.Option;
import app.widgets.SelectableButton;
import com.badlogic.gdx.graphics.g2d.m_2;
import utils.Array;

public class OptionButton extends SelectableButton<Option>
{
	public OptionButton(Array<m_2.a_2> frames, Option opt, boolean def)
	{
		super(frames, opt, def);
	}
	
	/**
	 * Tapping does nothing here, so this button's checked state is left as it was.
	 */
	@Override public void onTap() {}
}
