/*
 * Couples two rows of radio-style buttons: entries of one row set GameConfig.diceCount, and
 * entries of the other set GameConfig.maxPlayers. Each button holds its own row in group and the
 * other row in options. onTap flips checked, then takes one of two paths. Turning a button on
 * clears the rest of its row. Turning it off hands the selection to a sibling. Either path may
 * also move the other row and rewrite both static config values, so both arrays must be filled
 * before any tap.
 */
package app.ui;

import app.assets.GameConfig;
import app.model.PlayerSlot;
import app.widget.SelectableButton;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * Radio-style button for a {@link PlayerSlot} (P1–P4, C0–C3). Toggling it
 * rewrites {@link GameConfig#diceCount} and {@link GameConfig#maxPlayers}
 * and adjusts which entries of its own group and of the linked
 * {@code options} row are checked, so the two rows stay consistent.
 */
public class PlayerOptionButton extends SelectableButton<PlayerSlot>
{
	/** linked row of options; set by the menu layout after construction. */
	public Array<SelectableButton> options;

	/**
	 * options must be assigned, with four entries, before the first tap; onTap indexes 0 to 3
	 * directly.
	 */
	public PlayerOptionButton(Array<TextureAtlas.AtlasRegion> frames, PlayerSlot choice, boolean def)
	{
		// def is stored as the starting checked state by the superclass; GameConfig is written
		// only from onTap, never here.
		super(frames, choice, def);
	}

	/** Check only the entry at {@code survivor} and uncheck all others. */
	private void selectOnly(Array<SelectableButton> opts, int survivor)
	{
		// When opts is this button's own group, the caller is included, so a tap can end with this
		// button unchecked.
		for(int i = 0; i < opts.size; ++i)
			opts.get(i).checked = i == survivor;
	}

	/** Toggle this button: turning it on unchecks the rest of its group;
	 *  either way both config values and the linked rows are updated. */
	@Override public void onTap()
	{
		// Flip first; the branches below act on the new state.
		checked = !checked;

		if(checked)
		{
			// Skipping this button keeps it checked while every other entry of its row goes off,
			// so the row holds one checked entry afterwards.
			for(SelectableButton<?> opt : group)
				if(opt != this)
					opt.checked = false;

			// In the P row index k stands for P(k+1), in the C row for Ck. This branch keeps
			// diceCount + maxPlayers at most 4 and moves off P1 with C0; e.g. P2 with C3 checked
			// moves the options row to C2 and maxPlayers to 2.
			switch(value)
			{
				// P1 beside C0 would make a single player, so the other row jumps to C3 and
				// maxPlayers to 3, a total of four.
				case P1: GameConfig.diceCount = 1;
						 if(options.get(0).checked)
						 {
							 selectOnly(options, 3);
							 GameConfig.maxPlayers = 3;
						 }
						 break;

				case P2: GameConfig.diceCount = 2;
						 if(options.get(3).checked)
						 {
							 selectOnly(options, 2);
							 GameConfig.maxPlayers = 2;
						 }
						 break;

				// P3 beside C2 or C3 would exceed four; the other row drops to C1, so 3 + 1 = 4.
				case P3: GameConfig.diceCount = 3;
						 if(options.get(2).checked || options.get(3).checked)
						 {
							selectOnly(options, 1);
							GameConfig.maxPlayers = 1;
						 }
						 break;

				// P4 leaves no room for C entries, so C0 is forced whatever was checked before.
				case P4: GameConfig.diceCount = 4;
						 selectOnly(options, 0);
						 GameConfig.maxPlayers = 0; break;

				// C0 beside P1 would leave one player alone, so both rows move to P2 and C2, and
				// this button ends unchecked.
				case C0: GameConfig.maxPlayers = 0;
						 if(options.get(0).checked)
						 {
							 selectOnly(group, 2);
							 selectOnly(options, 1);
							 // maxPlayers was set to 0 above and is overwritten here because C2,
							 // not C0, ends checked.
							 GameConfig.maxPlayers = 2;
							 GameConfig.diceCount = 2;
						 }
						 break;

				// C1 beside P4 would make five, so the P row drops to P3 and 3 + 1 = 4.
				case C1: GameConfig.maxPlayers = 1;
						 if(options.get(3).checked)
						 {
							selectOnly(options, 2);
							GameConfig.diceCount = 3;
						 }
						 break;

				// C2 beside P3 or P4 exceeds four, so the P row drops to P2.
				case C2: GameConfig.maxPlayers = 2;
						 if(options.get(2).checked || options.get(3).checked)
						 {
							selectOnly(options, 1);
							GameConfig.diceCount = 2;
						 }
						 break;

				// C3 allows only P1, so the P row is forced there.
				case C3: GameConfig.maxPlayers = 3;
						 selectOnly(options, 0);
						 GameConfig.diceCount = 1;
						 break;
			}
		}

		else
		{
			// Unchecking hands the selection to another entry of the same row, chosen by which
			// linked entry is checked; e.g. unchecking P1 with C1 checked selects P3 and diceCount
			// 3.
			switch(value)
			{
				// Unchecking P1 picks the P entry that makes four with the checked C entry: C0
				// gives P4, C1 P3, C2 P2. If no C entry is checked, no branch runs, this row ends
				// with nothing checked, and diceCount keeps its old value.
				case P1: if(options.get(0).checked)
						 {
							 selectOnly(group, 3);
							 GameConfig.diceCount = 4;
						 }

						 else if(options.get(1).checked)
						 {
							 selectOnly(group, 2);
							 GameConfig.diceCount = 3;
						 }

						 else if(options.get(2).checked)
						 {
							 selectOnly(group, 1);
							 GameConfig.diceCount = 2;
						 }

						 else if(options.get(3).checked)
						 {
							 // P2 with C3 would exceed four, so the linked row also drops to C2.
							 selectOnly(group, 1);
							 GameConfig.diceCount = 2;
							 selectOnly(options, 2);
							 GameConfig.maxPlayers = 2;
						 }
						 break;

				// Unchecking P2 goes to P1 with C2 or C3 checked, to P3 with C1, and to P4 with
				// C0.
				case P2: if(options.get(2).checked || options.get(3).checked)
						 {
							selectOnly(group, 0);
							GameConfig.diceCount = 1;
						 }

						 else if(options.get(1).checked)
						 {
							selectOnly(group, 2);
							GameConfig.diceCount = 3;
						 }

						 else if(options.get(0).checked)
						 {
							selectOnly(group, 3);
							GameConfig.diceCount = 4;
						 }
						 break;

				// Unchecking P3 goes to P1 with C1 or C3 checked, to P2 with C2, and to P4 with
				// C0.
				case P3: if(options.get(1).checked || options.get(3).checked)
						 {
							 selectOnly(group, 0);
							 GameConfig.diceCount = 1;
						 }

						 else if(options.get(2).checked)
						 {
							 selectOnly(group, 1);
							 GameConfig.diceCount = 2;
						 }

						 else if(options.get(0).checked)
						 {
							 selectOnly(group, 3);
							 GameConfig.diceCount = 4;
						 }
						 break;

				// Unchecking P4 goes to P1 with C3, to P2 with C0 or C2, and to P3 with C1; none
				// of these totals exceeds four.
				case P4: if(options.get(3).checked)
						 {
							 selectOnly(group, 0);
							 GameConfig.diceCount = 1;
						 }

						 else if(options.get(0).checked || options.get(2).checked)
						 {
							 selectOnly(group, 1);
							 GameConfig.diceCount = 2;
						 }

						 else if(options.get(1).checked)
						 {
							 selectOnly(group, 2);
							 GameConfig.diceCount = 3;
						 }
						 break;

				// Unchecking C0 mirrors the P1 case: P1 gives C3, P2 C2 and P3 C1, each totalling
				// four.
				case C0: if(options.get(0).checked)
						 {
							 selectOnly(group, 3);
							 GameConfig.maxPlayers = 3;
						 }

						 else if(options.get(1).checked)
						 {
							 selectOnly(group, 2);
							 GameConfig.maxPlayers = 2;
						 }

						 else if(options.get(2).checked)
						 {
							 selectOnly(group, 1);
							 GameConfig.maxPlayers = 1;
						 }

						 else if(options.get(3).checked)
						 {
							 // Moves both rows: C3 with P1, keeping the total at four.
							 selectOnly(group, 3);
							 GameConfig.maxPlayers = 3;

							 selectOnly(options, 0);
							 GameConfig.diceCount = 1;
						 }
						 break;

				// Unchecking C1 gives C3 beside P1, C2 beside P2, and C0 with maxPlayers 0 beside
				// P3 or P4.
				case C1: if(options.get(0).checked)
						 {
							 selectOnly(group, 3);
							 GameConfig.maxPlayers = 3;
						 }

						 else if(options.get(1).checked)
						 {
							 selectOnly(group, 2);
							 GameConfig.maxPlayers = 2;
						 }

						 else if(options.get(2).checked || options.get(3).checked)
						 {
							 selectOnly(group, 0);
							 GameConfig.maxPlayers = 0;
						 }
						 break;

				// Unchecking C2 gives C3 beside P1, C0 beside P2 or P4, and C1 beside P3.
				case C2: if(options.get(0).checked)
						 {
							 selectOnly(group, 3);
							 GameConfig.maxPlayers = 3;
						 }

						 else if(options.get(1).checked || options.get(3).checked)
						 {
							 selectOnly(group, 0);
							 GameConfig.maxPlayers = 0;
						 }

						 else if(options.get(2).checked)
						 {
							 selectOnly(group, 1);
							 GameConfig.maxPlayers = 1;
						 }
						 break;

				// Unchecking C3 gives C1 beside any of P1 to P3, and C0 beside P4.
				case C3: if(options.get(0).checked || options.get(1).checked || options.get(2).checked)
						 {
							selectOnly(group, 1);
							GameConfig.maxPlayers = 1;
						 }

						 else if(options.get(3).checked)
						 {
							selectOnly(group, 0);
							GameConfig.maxPlayers = 0;
						 }
						 break;
			}
		}
	}
}
