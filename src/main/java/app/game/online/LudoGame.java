/*
 * Runs one Ludo-style match on top of Board<GameState>, either building new teams and dice or
 * rebuilding them from SavedGame, then advancing a state machine once per frame through
 * updateGame. handleClick turns touches into state changes, updateGame drives the dice roll, horse
 * choice, horse move, an optional reaper flight after a kick, and endTurn, which picks the next
 * team and calls prepareDiceRoll to start the next roll. The steps share currentPlayer,
 * selectedHorse, movableHorses, the kicked flag and the labels array, which holds one
 * "<color><seat>" string per main-track square (wrapping at 56) or "" when empty.
 * GameConfig.maxComputers == 1 selects the single die (die), any other value the pair
 * firstDie/secondDie. saveGame writes the match to GamePrefs and restoreGame reads it back from
 * SavedGame.
 */
package app.game.online;

import app.ai.Dice;
import app.ai.MoveChooser;
import app.ai.Seat;
import app.ai.SelectButton;
import app.ai.SingleDieChooser;
import app.ai.StatsCounter;
import app.ai.Token;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import app.dialog.AutoHelpDialog;
import app.dialog.HandCursorHelpDialog;
import app.dialog.MessageDialog;
import app.match.Session;
import app.model.GameState;
import app.model.HorseState;
import app.model.Option;
import app.data.DiceState;
import app.data.PawnState;
import app.data.SavedGame;
import app.data.TeamState;
import app.screen.LoadingScreen;
import app.ui.TextLabel;
import app.effect.EffectPlayer;
import util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class LudoGame extends Board<GameState>
{

	/**
	 * Set once the auto-help dialog has been shown in SELECT_DICE, so it appears at most once per
	 * game object; saveGame writes it under "show_dialog_help_auto".
	 */
	private boolean autoHelpShown;
	/**
	 * Set once the hand-cursor help has been shown in SELECT_HORSE; showing it also stores the
	 * "tip" preference as false.
	 */
	private boolean handCursorHelpShown;

	/**
	 * Both dialogs are assigned from outside and only made visible by updateGame, so they must be
	 * set before SELECT_DICE or SELECT_HORSE is reached with tips enabled.
	 */
	public AutoHelpDialog autoHelpDialog;
	public HandCursorHelpDialog handCursorHelpDialog;

	/**
	 * A new match creates dice, teams and a random starting team; an online match is rebuilt from
	 * SavedGame instead. In the new-game path the dice are built before currentPlayer is chosen,
	 * and prepareDiceRoll assigns the real owner each turn.
	 */
	public LudoGame(Session session, MessageDialog messageDialog)
	{
		super(session, messageDialog);

		// Persisted game state is cleared at the start of every match; saveGame writes it again
		// when the match is saved.
		GamePrefs.clearGameState();
		if (GameConfig.online)
		{
			restoreGame();
		}
		else
		{
			initDice();
			Assets.soundGameStart.play(GameConfig.soundVolume);
			state = GameState.START;
			setupTeams();
			currentPlayer = pickRandomTeam();
			// Every label must be a non-null string because tryKickOpponent tests occupancy with
			// equals("").
			Arrays.fill(labels, "");
		}
	}

	/**
	 * Returns the next existing seat after currentPlayer, wrapping round the order and skipping
	 * null teams.
	 */
	private Seat chooseFallbackTeam()
	{
		// Turn order is red, yellow, green, blue; missing teams are skipped
		if (currentPlayer == redTeam) {
			Seat next = yellowTeam;
			if (next == null) {
				next = greenTeam;
				if (next == null) {
					next = blueTeam;
				}
			}
			return next;
		}
		if (currentPlayer == yellowTeam) {
			Seat next = greenTeam;
			if (next == null) {
				next = blueTeam;
				if (next == null) {
					return redTeam;
				}
			}
			return next;
		}
		// Example: current green, blue absent, red present gives red; with red also absent it
		// gives yellow.
		if (currentPlayer == greenTeam) {
			if (blueTeam != null) {
				return blueTeam;
			}
			if (redTeam == null) {
				return yellowTeam;
			}
			return redTeam;
		}
		// Reached for blue (or any other current value): the next team is red, else yellow, else
		// green.
		if (redTeam == null) {
			if (yellowTeam != null) {
				return yellowTeam;
			}
			return greenTeam;
		}
		return redTeam;
	}

	/**
	 * Creates the seat for one color and puts its four horses into activeHorses; setupTeams
	 * removes each used color so this runs at most once per color.
	 */
	private void createTeam(Option color, boolean human) {
		switch (color)
		{
			case RED:
				redTeam = new Seat(color, human, this);
				break;
			case BLUE:
				blueTeam = new Seat(color, human, this);
				break;
			case GREEN:
				greenTeam = new Seat(color, human, this);
				break;
			case YELLOW:
				yellowTeam = new Seat(color, human, this);
				break;
		}
		activeHorses.add(horse(color, 1));
		activeHorses.add(horse(color, 2));
		activeHorses.add(horse(color, 3));
		activeHorses.add(horse(color, 4));
	}

	/**
	 * Rebuilds the match from SavedGame and resumes it at the saved state; any exception shows an
	 * error and moves to GAME_END through showError.
	 */
	private void restoreGame() {
		try
		{
			// The counts are copied into the same GameConfig fields saveGame read them from
			// (num_player from diceCount, num_computer from maxPlayers, num_dice from
			// maxComputers), so the two methods must be changed together.
			GameConfig.diceCount = SavedGame.numPlayers;
			GameConfig.maxPlayers = SavedGame.numComputers;
			GameConfig.maxComputers = SavedGame.numDice;

			// initDice must follow the count copy because it reads maxComputers to decide between
			// one die and two.
			initDice();
			state = SavedGame.gameState;
			loadTeams();
			updateHorseLabels();
			// currentPlayer has to be set before the movable tokens are computed from the restored
			// dice values below.
			currentPlayer = seatByColor(SavedGame.currentTeam);
			if (GameConfig.maxComputers == 1)
			{
				die.copyStateFrom(SavedGame.dice);
				movableHorses = currentPlayer.getMovableTokens(die.getLastRoll());
			}
			else
			{
				firstDie.copyStateFrom(SavedGame.dice1);
				secondDie.copyStateFrom(SavedGame.dice2);
				movableHorses = currentPlayer.getMovableTokensSpan(firstDie.getLastRoll(), secondDie.getLastRoll());
			}
			// Each saved state resumes at a safe step: roll states redo the dice setup,
			// CHECK_HORSE recomputes moves, DICE_MOVE requeues the dice actions, and AUTO_HORSE
			// restarts its delay. A horse move or reaper flight in progress is not replayed;
			// endTurn passes the turn on.
			switch (state)
			{
				case SELECT_DICE:
				case DICE_ROLL:
					prepareDiceRoll();
					break;
				case CHECK_HORSE:
					selectHorseMoves();
					break;
				case DICE_MOVE:
					if (GameConfig.maxComputers == 1)
					{
						die.queueMoveActions();
					}
					else
					{
						firstDie.queueMoveActions();
						secondDie.queueMoveActions();
					}
					break;
				case AUTO_HORSE:
					// This delay is a fixed 500 ms, while updateGame divides the same delay by
					// GameConfig.gameSpeed.
					clock.start(500f);
					collectMovableHorses();
					break;
				case SELECT_HORSE:
					collectMovableHorses();
					break;
				case HORSE_MOVE:
				case REAPER_FLY_DOWN:
				case REAPER_FLY_UP:
				case AFTER_REAPER_FLY_UP:
					endTurn();
					break;
			}
			// Reached only when every step above succeeded; an exception jumps to the catch and
			// leaves SavedGame as it was.
			SavedGame.clear();
		} catch (Exception exception) {
			showError(Assets.bundle.get("error.resume.failed"));
		}
	}

	/**
	 * For each color present in SavedGame, rebuilds the seat and its four horses. A horse whose
	 * atHome is true goes into activeHorses and any other into idleHorses, the same split
	 * moveHorse applies when a horse leaves home.
	 */
	private void loadTeams() {
		if (SavedGame.teamRed != null)
		{
			redTeam = new Seat(this);
			redTeam.copyFrom(SavedGame.teamRed);

			horse(Option.RED, 1).restoreState(SavedGame.red1);
			horse(Option.RED, 2).restoreState(SavedGame.red2);
			horse(Option.RED, 3).restoreState(SavedGame.red3);
			horse(Option.RED, 4).restoreState(SavedGame.red4);
			if (horse(Option.RED, 1).atHome)
			{
				activeHorses.add(horse(Option.RED, 1));
			}
			else
			{
				idleHorses.add(horse(Option.RED, 1));
			}
			if (horse(Option.RED, 2).atHome)
			{
				activeHorses.add(horse(Option.RED, 2));
			}
			else
			{
				idleHorses.add(horse(Option.RED, 2));
			}
			if (horse(Option.RED, 3).atHome)
			{
				activeHorses.add(horse(Option.RED, 3));
			}
			else
			{
				idleHorses.add(horse(Option.RED, 3));
			}
			if (horse(Option.RED, 4).atHome)
			{
				activeHorses.add(horse(Option.RED, 4));
			}
			else
			{
				idleHorses.add(horse(Option.RED, 4));
			}
		}

		if (SavedGame.teamBlue != null)
		{
			blueTeam = new Seat(this);
			blueTeam.copyFrom(SavedGame.teamBlue);

			horse(Option.BLUE, 1).restoreState(SavedGame.blue1);
			horse(Option.BLUE, 2).restoreState(SavedGame.blue2);
			horse(Option.BLUE, 3).restoreState(SavedGame.blue3);
			horse(Option.BLUE, 4).restoreState(SavedGame.blue4);
			if (horse(Option.BLUE, 1).atHome)
			{
				activeHorses.add(horse(Option.BLUE, 1));
			}
			else
			{
				idleHorses.add(horse(Option.BLUE, 1));
			}
			if (horse(Option.BLUE, 2).atHome)
			{
				activeHorses.add(horse(Option.BLUE, 2));
			}
			else
			{
				idleHorses.add(horse(Option.BLUE, 2));
			}
			if (horse(Option.BLUE, 3).atHome)
			{
				activeHorses.add(horse(Option.BLUE, 3));
			}
			else
			{
				idleHorses.add(horse(Option.BLUE, 3));
			}
			if (horse(Option.BLUE, 4).atHome)
			{
				activeHorses.add(horse(Option.BLUE, 4));
			}
			else
			{
				idleHorses.add(horse(Option.BLUE, 4));
			}
		}

		if (SavedGame.teamYellow != null)
		{
			yellowTeam = new Seat(this);
			yellowTeam.copyFrom(SavedGame.teamYellow);
			horse(Option.YELLOW, 1).restoreState(SavedGame.yellow1);
			horse(Option.YELLOW, 2).restoreState(SavedGame.yellow2);
			horse(Option.YELLOW, 3).restoreState(SavedGame.yellow3);
			horse(Option.YELLOW, 4).restoreState(SavedGame.yellow4);
			if (horse(Option.YELLOW, 1).atHome)
			{
				activeHorses.add(horse(Option.YELLOW, 1));
			}
			else
			{
				idleHorses.add(horse(Option.YELLOW, 1));
			}
			if (horse(Option.YELLOW, 2).atHome)
			{
				activeHorses.add(horse(Option.YELLOW, 2));
			}
			else
			{
				idleHorses.add(horse(Option.YELLOW, 2));
			}
			if (horse(Option.YELLOW, 3).atHome)
			{
				activeHorses.add(horse(Option.YELLOW, 3));
			}
			else
			{
				idleHorses.add(horse(Option.YELLOW, 3));
			}
			if (horse(Option.YELLOW, 4).atHome)
			{
				activeHorses.add(horse(Option.YELLOW, 4));
			}
			else
			{
				idleHorses.add(horse(Option.YELLOW, 4));
			}
		}

		if (SavedGame.teamGreen != null)
		{
			greenTeam = new Seat(this);
			greenTeam.copyFrom(SavedGame.teamGreen);

			horse(Option.GREEN, 1).restoreState(SavedGame.green1);
			horse(Option.GREEN, 2).restoreState(SavedGame.green2);
			horse(Option.GREEN, 3).restoreState(SavedGame.green3);
			horse(Option.GREEN, 4).restoreState(SavedGame.green4);
			if (horse(Option.GREEN, 1).atHome)
			{
				activeHorses.add(horse(Option.GREEN, 1));
			}
			else
			{
				idleHorses.add(horse(Option.GREEN, 1));
			}
			if (horse(Option.GREEN, 2).atHome)
			{
				activeHorses.add(horse(Option.GREEN, 2));
			}
			else
			{
				idleHorses.add(horse(Option.GREEN, 2));
			}
			if (horse(Option.GREEN, 3).atHome)
			{
				activeHorses.add(horse(Option.GREEN, 3));
			}
			else
			{
				idleHorses.add(horse(Option.GREEN, 3));
			}
			if (horse(Option.GREEN, 4).atHome)
			{
				activeHorses.add(horse(Option.GREEN, 4));
			}
			else
			{
				idleHorses.add(horse(Option.GREEN, 4));
			}
		}
		// Runs once after all four colors are restored, so it sees the final horse sets.
		refreshState();
	}

	/**
	 * Writes each present team as four PawnState entries "<color>_1".."<color>_4" plus a TeamState
	 * entry "team_<color>". One pair of state objects is reused because each capture is serialized
	 * before the next capture overwrites it. A missing team writes only its "team_<color>" key,
	 * holding the JSON for null.
	 */
	private void saveTeams(Json saver) {
		PawnState placeholder = new PawnState();
		TeamState statePlaceholder = new TeamState();
		if (blueTeam != null) {
			placeholder.capture(blueTeam.getToken(1));
			GamePrefs.prefs.putString("blue_1", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(blueTeam.getToken(2));
			GamePrefs.prefs.putString("blue_2", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(blueTeam.getToken(3));
			GamePrefs.prefs.putString("blue_3", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(blueTeam.getToken(4));
			GamePrefs.prefs.putString("blue_4", saver.toJson(placeholder, PawnState.class));
			statePlaceholder.capture(blueTeam);
			GamePrefs.prefs.putString("team_blue", saver.toJson(statePlaceholder, TeamState.class));
		} else {
			GamePrefs.prefs.putString("team_blue", saver.toJson(null, PawnState.class));
		}

		if (greenTeam != null) {
			placeholder.capture(greenTeam.getToken(1));
			GamePrefs.prefs.putString("green_1", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(greenTeam.getToken(2));
			GamePrefs.prefs.putString("green_2", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(greenTeam.getToken(3));
			GamePrefs.prefs.putString("green_3", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(greenTeam.getToken(4));
			GamePrefs.prefs.putString("green_4", saver.toJson(placeholder, PawnState.class));
			statePlaceholder.capture(greenTeam);
			GamePrefs.prefs.putString("team_green", saver.toJson(statePlaceholder, TeamState.class));
		} else {
			GamePrefs.prefs.putString("team_green", saver.toJson(null, PawnState.class));
		}

		if (redTeam != null) {
			placeholder.capture(redTeam.getToken(1));
			GamePrefs.prefs.putString("red_1", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(redTeam.getToken(2));
			GamePrefs.prefs.putString("red_2", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(redTeam.getToken(3));
			GamePrefs.prefs.putString("red_3", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(redTeam.getToken(4));
			GamePrefs.prefs.putString("red_4", saver.toJson(placeholder, PawnState.class));
			statePlaceholder.capture(redTeam);
			GamePrefs.prefs.putString("team_red", saver.toJson(statePlaceholder, TeamState.class));
		} else {
			GamePrefs.prefs.putString("team_red", saver.toJson(null, PawnState.class));
		}

		if (yellowTeam != null) {
			placeholder.capture(yellowTeam.getToken(1));
			GamePrefs.prefs.putString("yellow_1", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(yellowTeam.getToken(2));
			GamePrefs.prefs.putString("yellow_2", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(yellowTeam.getToken(3));
			GamePrefs.prefs.putString("yellow_3", saver.toJson(placeholder, PawnState.class));
			placeholder.capture(yellowTeam.getToken(4));
			GamePrefs.prefs.putString("yellow_4", saver.toJson(placeholder, PawnState.class));
			statePlaceholder.capture(yellowTeam);
			GamePrefs.prefs.putString("team_yellow", saver.toJson(statePlaceholder, TeamState.class));
		} else {
			GamePrefs.prefs.putString("team_yellow", saver.toJson(null, PawnState.class));
		}

		// One die is stored under "dice", two under "dice1" and "dice2", matching the fields
		// restoreGame copies from.
		if (GameConfig.maxComputers == 1) {
			DiceState diceState = new DiceState();
			diceState.capture(die);
			GamePrefs.prefs.putString("dice", saver.toJson(diceState, DiceState.class));
		} else {
			DiceState firstState = new DiceState();
			DiceState secondState = new DiceState();
			firstState.capture(firstDie);
			secondState.capture(secondDie);
			GamePrefs.prefs.putString("dice1", saver.toJson(firstState, DiceState.class));
			GamePrefs.prefs.putString("dice2", saver.toJson(secondState, DiceState.class));
		}
	}

	/**
	 * Draws a start team uniformly from 1..4 inclusive, then falls back through two fixed
	 * alternatives per roll.
	 */
	private Seat pickRandomTeam() {
		int roll = MathUtils.random(1, 4);
		Seat blue;
		if (roll == 1) {
			blue = redTeam;
			// Roll 1-4 picks red, blue, yellow or green to start
			// If the picked team is absent, fall back to another existing team
			if (blue == null)
			{
				if (yellowTeam != null)
				{
					blue = yellowTeam;
				}
				else if (greenTeam != null)
				{
					blue = greenTeam;
				}
			}
		} else if (roll == 2) {
			blue = blueTeam;
			if (blue == null)
			{
				if (redTeam != null)
				{
					blue = redTeam;
				}
				else if (yellowTeam != null)
				{
					blue = yellowTeam;
				}
			}
		} else if (roll == 3) {
			blue = yellowTeam;
			if (blue == null)
			{
				if (greenTeam != null)
				{
					blue = greenTeam;
				}
				else if (blueTeam != null)
				{
					blue = blueTeam;
				}
			}
		} else {
			blue = greenTeam;
			if (blue == null)
			{
				if (blueTeam != null)
				{
					blue = blueTeam;
				}
				else if (redTeam != null)
				{
					blue = redTeam;
				}
			}
		}
		return blue;
	}

	/**
	 * Moves selectedHorse along one of three paths chosen by where it stands: at home, on the main
	 * track, or past the main track.
	 */
	protected void moveHorse() {
		if (selectedHorse.atHome) {
			Log.logLine("---");
			Log.logLine("AT HOME");
			// Leaving home onto an occupied start square starts the reaper flight at once and
			// returns before enterBoard; REAPER_FLY_UP finishes the entry later.
			if (tryKickOpponent()) {
				startReaperFlight();
				currentPlayer.unpark();
				// The kill stat counts when the moving team is highlighted, the death stat when
				// the team of the horse held in reaper is.
				if (selectedHorse.getPlayer().highlighted)
				{
					StatsCounter.incrementStat("num_kill_horse");
				}
				if (reaper.getPlayer().highlighted)
				{
					StatsCounter.incrementStat("num_die_horse");
				}
				return;
			}
			selectedHorse.enterBoard();
			Log.logLine(selectedHorse.getPlayer().getColorName() + selectedHorse.getSeat() + ": " + selectedHorse.getSpot());
			detachFromBoard(selectedHorse);
			activeHorses.remove(selectedHorse);
			idleHorses.add(selectedHorse);
			currentPlayer.unpark();
			// Entering the board without a kick skips HORSE_MOVE and calls prepareDiceRoll with
			// currentPlayer unchanged, so the same team rolls again.
			prepareDiceRoll();
		} else if (selectedHorse.onMainTrack) {
			// The horse leaves the main track here, so its old label is cleared and no new one is
			// written. With two dice a frozen horse moves by the first die only, otherwise by the
			// sum; e.g. rolls 2 and 3 give a trail of 5.
			if (reachesFinish()) {
				Log.logLine("---");
				Log.logLine("---");
				Log.logLine("MOVE TO FINISH");
				Log.logPart(selectedHorse.getPlayer().getColorName() + selectedHorse.getSeat() + ": " + selectedHorse.getSpot() + "+");
				labels[selectedHorse.getSpot()] = "";
				currentPlayer.arrive();
				if (GameConfig.maxComputers == 1) {
					selectedHorse.celebrate();
					selectedHorse.spawnTrail(die.getLastRoll());
				} else {
					if (selectedHorse.frozen) {
						Log.logPart(firstDie.getLastRoll() + "S->");
						selectedHorse.spawnTrail(firstDie.getLastRoll());
					} else {
						Log.logPart(firstDie.getLastRoll() + secondDie.getLastRoll() + "N->");
						selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll());
					}
					selectedHorse.celebrate();
				}
				Log.logIndex(selectedHorse.getSpot());
				Log.endLine();
				currentPlayer.setSlot(currentPlayer.getColorName(), selectedHorse.getSpot());
				state = GameState.HORSE_MOVE;
				refreshState();
				return;
			}
			// The trail stops one square short of the occupied square, e.g. a roll of 4 gives 3;
			// REAPER_FLY_UP later adds the last step with spawnTrail(1) and writes the label.
			// tryKickOpponent has set kicked, so HORSE_MOVE ends in a reaper flight.
			if (tryKickOpponent()) {
				Log.logLine("---");
				Log.logLine("KICK HORSE");
				Log.logPart(selectedHorse.getPlayer().getColorName() + selectedHorse.getSeat() + ": " + selectedHorse.getSpot() + "+");
				labels[selectedHorse.getSpot()] = "";
				if (GameConfig.maxComputers == 1) {
					selectedHorse.spawnTrail(die.getLastRoll() - 1);
				} else if (selectedHorse.blocked) {
					Log.logPart(firstDie.getLastRoll() + secondDie.getLastRoll() + "N->");
					selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll() - 1);
				} else {
					Log.logPart(firstDie.getLastRoll() + "S->");
					selectedHorse.spawnTrail(firstDie.getLastRoll() - 1);
				}
				Log.endLine();
				selectedHorse.setMood(HorseState.NORMAL);
				if (selectedHorse.getPlayer().highlighted)
				{
					StatsCounter.incrementStat("num_kill_horse");
				}
				if (reaper.getPlayer().highlighted)
				{
					StatsCounter.incrementStat("num_die_horse");
				}
				state = GameState.HORSE_MOVE;
				return;
			} else {
				Log.logLine("---");
				Log.logLine("MOVE ON ROAD");
				Log.logPart(selectedHorse.getPlayer().getColorName() + selectedHorse.getSeat() + ": " + selectedHorse.getSpot() + "->");
				// The old square is cleared before the move and getSpot() is read again after
				// spawnTrail, so the new label lands on whatever square spawnTrail leaves the
				// horse on.
				labels[selectedHorse.getSpot()] = "";
				if (GameConfig.maxComputers == 1) {
					selectedHorse.spawnTrail(die.getLastRoll());
				} else {
					if (selectedHorse.blocked) {
						Log.logPart(firstDie.getLastRoll() + secondDie.getLastRoll() + "N->");
						selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll());
					} else {
						Log.logPart(firstDie.getLastRoll() + "S->");
						selectedHorse.spawnTrail(firstDie.getLastRoll());
					}
				}
				Log.logIndex(selectedHorse.getSpot());
				Log.endLine();
				labels[selectedHorse.getSpot()] = currentPlayer.getColorName() + selectedHorse.getSeat();
				state = GameState.HORSE_MOVE;
			}
		} else {
			// Past the main track the slot is cleared and set again around the move. The trail is
			// the roll minus getRelativeSpot(), e.g. roll 5 from relative spot 2 gives 3; a frozen
			// horse with two dice always moves 1.
			currentPlayer.clearSlot(currentPlayer.getColorName(), selectedHorse.getSpot());
			if (GameConfig.maxComputers == 1) {
				selectedHorse.spawnTrail(die.getLastRoll() - selectedHorse.getRelativeSpot());
			} else {
				if (selectedHorse.frozen) {
					selectedHorse.spawnTrail(1);
				} else {
					selectedHorse.spawnTrail(firstDie.getLastRoll() + secondDie.getLastRoll() - selectedHorse.getRelativeSpot());
				}
			}
			currentPlayer.setSlot(currentPlayer.getColorName(), selectedHorse.getSpot());
			state = GameState.HORSE_MOVE;
		}
		refreshState();
	}

	/**
	 * Adds an effect button for each movable horse and a target badge per move, then runs any
	 * queued actions. The badge comes from the single roll or from both dice.
	 */
	protected void collectMovableHorses() {
		ArrayList<Integer> seenPositions = new ArrayList<>();
		for (int index = 0; index < movableHorses.size(); index++) {
			selectButtons.add(movableHorses.get(index).getEffect());
			Token marker;
			if (GameConfig.maxComputers == 1) {
				marker = movableHorses.get(index).getBadge(die.getLastRoll());
			} else {
				marker = movableHorses.get(index).getBadgeAt(firstDie.getLastRoll(), secondDie.getLastRoll());
			}
			// Only one marker per distinct target square
			if (!seenPositions.contains(marker.getPosition())) {
				tokens.add(marker);
				seenPositions.add(Integer.valueOf(marker.getPosition()));
			}
		}
		if (pendingActions.size() > 0) {
			processPendingActions();
		}
	}

	/**
	 * Builds the die or dice for the configured count and points the matching computer chooser at
	 * this board; updateGame calls that chooser in AUTO_HORSE.
	 */
	protected void initDice() {
		if (GameConfig.maxComputers == 1) {
			die = new Dice(currentPlayer, 1);
			SingleDieChooser.setBoard(this);
		} else {
			firstDie = new Dice(currentPlayer, 1);
			secondDie = new Dice(currentPlayer, 2);
			// Rolls that keep the turn with the current team
			GameConfig.players = new ArrayList<>();
			GameConfig.players.add(new Vector2(1.0F, 1.0F));
			GameConfig.players.add(new Vector2(2.0F, 2.0F));
			GameConfig.players.add(new Vector2(3.0F, 3.0F));
			GameConfig.players.add(new Vector2(4.0F, 4.0F));
			GameConfig.players.add(new Vector2(5.0F, 5.0F));
			GameConfig.players.add(new Vector2(6.0F, 6.0F));
			// Both orders are listed because endTurn compares ordered pairs. The list is rebuilt
			// on every call, so a changed turnBonus2 takes effect on the next initDice.
			if (GameConfig.turnBonus2) {
				GameConfig.players.add(new Vector2(1.0F, 6.0F));
				GameConfig.players.add(new Vector2(6.0F, 1.0F));
			}
			MoveChooser.setBoard(this);
		}
	}

	/**
	 * Places the end label by screen width, with positions that grow with the width (323 at 480,
	 * 485 at 720); any width not listed uses the largest values. The text is the victory label
	 * only when the winning team is highlighted.
	 */
	protected void showGameOverLabel() {
		if (GameConfig.screenWidth == 480) {
			gameOverLabel = new TextLabel(Assets.gameOverFont, currentPlayer.highlighted ? Assets.bundle.get("label.victory") : Assets.bundle.get("label.game.over"), 323f, 0);
			gameOverLabel.animateIn(1f, 52f, 2000f);
		} else if (GameConfig.screenWidth == 720) {
			gameOverLabel = new TextLabel(Assets.gameOverFont, currentPlayer.highlighted ? Assets.bundle.get("label.victory") : Assets.bundle.get("label.game.over"), 485f, 0);
			gameOverLabel.animateIn(1f, 78f, 2000f);
		} else if (GameConfig.screenWidth == 1080) {
			gameOverLabel = new TextLabel(Assets.gameOverFont, currentPlayer.highlighted ? Assets.bundle.get("label.victory") : Assets.bundle.get("label.game.over"), 727f, 0);
			gameOverLabel.animateIn(1f, 116f, 2000f);
		} else if (GameConfig.screenWidth == 768) {
			gameOverLabel = new TextLabel(Assets.gameOverFont, currentPlayer.highlighted ? Assets.bundle.get("label.victory") : Assets.bundle.get("label.game.over"), 517f, 0);
			gameOverLabel.animateIn(1f, 83f, 2000f);
		} else {
			gameOverLabel = new TextLabel(Assets.gameOverFont, currentPlayer.highlighted ? Assets.bundle.get("label.victory") : Assets.bundle.get("label.game.over"), 1034f, 0);
			gameOverLabel.animateIn(1f, 166f, 2000f);
		}
	}

	/**
	 * Keeps or passes the turn, then always prepares the next roll. With one die and turnBonus1
	 * only a 6 keeps the turn; without it a 6 or a 1 does.
	 */
	protected void endTurn() {
		if (GameConfig.maxComputers == 1) {
			if (GameConfig.turnBonus1) {
				if (die.getLastRoll() != 6) {
					currentPlayer = chooseFallbackTeam();
				}
			} else if (die.getLastRoll() != 6 && die.getLastRoll() != 1) {
				currentPlayer = chooseFallbackTeam();
			}
		} else {
			// Vector2 equality compares x then y, so order matters: (3,3) keeps the turn, (6,1)
			// only when turnBonus2 was on at the last initDice, and (2,5) passes it.
			Vector2 rollResult = new Vector2(firstDie.getLastRoll(), secondDie.getLastRoll());
			if (!GameConfig.players.contains(rollResult)) {
				currentPlayer = chooseFallbackTeam();
			}
		}
		prepareDiceRoll();
	}

	/**
	 * Starts the kick animation from the reaper actor; updateGame then drives REAPER_FLY_DOWN,
	 * REAPER_FLY_UP and AFTER_REAPER_FLY_UP in that order.
	 */
	protected void startReaperFlight() {
		reaperFlight.setupFromActor(reaper);
		reaperFlight.runEntrance();
		effect.play();
		state = GameState.REAPER_FLY_DOWN;
	}

	/**
	 * Gives the human seats the configured colors in order, then makes the computer seats.
	 * Example: one human as yellow with two computers gives computer red and blue.
	 */
	@SuppressWarnings("unchecked")
	protected void setupTeams() {
		// Colors left over after the human teams go to the computer teams
		ArrayList<Option> teams = new ArrayList();
		teams.add(Option.RED);
		teams.add(Option.BLUE);
		teams.add(Option.YELLOW);
		teams.add(Option.GREEN);
		for (int index = 1; index <= GameConfig.diceCount; index++) {
			switch (index) {
				case 1:
					createTeam(GameConfig.currentTeamColor, true);
					//Remove created team to prevent creating duplicated team (it's the same for others)
					teams.remove(GameConfig.currentTeamColor);
					break;
				case 2:
					createTeam(GameConfig.winningTeam, true);
					teams.remove(GameConfig.winningTeam);
					break;
				case 3:
					createTeam(GameConfig.lastTurnTeam, true);
					teams.remove(GameConfig.lastTurnTeam);
					break;
				case 4:
					createTeam(GameConfig.pendingTeam, true);
					teams.remove(GameConfig.pendingTeam);
					break;
			}
		}

		// A single human against a single computer gets the opposite color (red against green,
		// blue against yellow) rather than the next free one.
		if (GameConfig.diceCount == 1 && GameConfig.maxPlayers == 1)
		{
			switch (GameConfig.currentTeamColor)
			{
				case RED:
					createTeam(Option.GREEN, false);
					break;
				case BLUE:
					createTeam(Option.YELLOW, false);
					break;
				case GREEN:
					createTeam(Option.RED, false);
					break;
				case YELLOW:
					createTeam(Option.BLUE, false);
					break;
			}
		}
		else if (GameConfig.maxPlayers > 0)
		{
			// teams.get needs maxPlayers to be no larger than the number of colors left after the
			// human seats.
			for (int index = 0; index < GameConfig.maxPlayers; index++)
			{
				createTeam(teams.get(index), false);
			}
		}
	}

	/**
	 * Acts only on the frame a touch starts; pollInput runs first and touchPoint is then read as
	 * integer coordinates.
	 */
	protected void handleClick() {
		if (Gdx.input.justTouched()) {
			pollInput();
			switch (state)
			{
				case SELECT_DICE:
					if (GameConfig.maxComputers == 1)
					{
						if (die.containsPoint((int) touchPoint.x, (int) touchPoint.y))
						{
							clearSelection();
							state = GameState.DICE_ROLL;
						}
					}
					else if (firstDie.containsPoint((int) touchPoint.x, (int) touchPoint.y) || secondDie.containsPoint((int) touchPoint.x, (int) touchPoint.y))
					{
						clearSelection();
						state = GameState.DICE_ROLL;
					}
					break;
				case SELECT_HORSE:
					// Horses are hit-tested before select buttons, so a touch on a horse takes
					// priority over an overlapping button.
					for (int index = 0; index < movableHorses.size(); index++)
					{

						if (movableHorses.get(index).containsPoint((int) touchPoint.x, (int) touchPoint.y))
						{
							selectedHorse = movableHorses.get(index);
							clearSelection();
							moveHorse();
							return;
						}
					}
					if (!selectButtons.isEmpty())
					{
						for (int index = 0; index < selectButtons.size(); index++)
						{
							SelectButton selectButton = selectButtons.get(index);
							if (selectButton.hitTest((int) touchPoint.x, (int) touchPoint.y))
							{
								if (selectButton.getActor() != null)
								{
									selectedHorse = selectButton.getActor();
									clearSelection();
									moveHorse();
								}
								// A hit button with no actor still consumes the touch without
								// moving anything.
								return;
							}
						}
					}
					break;
				case GAME_OVER:
					// A tap skips the game-over celebration only once clock.elapsedSeconds(false)
					// reports at least 3.
					if (clock.elapsedSeconds(false) >= 3)
					{
						goToResults();
					}
					break;
				case GAME_END:
					session.setScreen(new LoadingScreen(session, 0));
					break;
			}
		}
	}

	/**
	 * Rebuilds every label from scratch from horses on the main track, using the same
	 * "<color><seat>" form moveHorse writes. Colors are written blue, green, red, yellow, so a
	 * later color overwrites an earlier one on the same square.
	 */
	public void updateHorseLabels() {
		for (int index = 0; index < labels.length; index++) {
			labels[index] = "";
		}
		if (blueTeam != null) {
			if (horse(Option.BLUE, 1).onMainTrack) {
				labels[horse(Option.BLUE, 1).getSpot()] = blueTeam.getColorName() + "1";
			}
			if (horse(Option.BLUE, 2).onMainTrack) {
				labels[horse(Option.BLUE, 2).getSpot()] = blueTeam.getColorName() + "2";
			}
			if (horse(Option.BLUE, 3).onMainTrack) {
				labels[horse(Option.BLUE, 3).getSpot()] = blueTeam.getColorName() + "3";
			}
			if (horse(Option.BLUE, 4).onMainTrack) {
				labels[horse(Option.BLUE, 4).getSpot()] = blueTeam.getColorName() + "4";
			}
		}
		if (greenTeam != null) {
			if (horse(Option.GREEN, 1).onMainTrack) {
				labels[horse(Option.GREEN, 1).getSpot()] = greenTeam.getColorName() + "1";
			}
			if (horse(Option.GREEN, 2).onMainTrack) {
				labels[horse(Option.GREEN, 2).getSpot()] = greenTeam.getColorName() + "2";
			}
			if (horse(Option.GREEN, 3).onMainTrack) {
				labels[horse(Option.GREEN, 3).getSpot()] = greenTeam.getColorName() + "3";
			}
			if (horse(Option.GREEN, 4).onMainTrack) {
				labels[horse(Option.GREEN, 4).getSpot()] = greenTeam.getColorName() + "4";
			}
		}
		if (redTeam != null) {
			if (horse(Option.RED, 1).onMainTrack) {
				labels[horse(Option.RED, 1).getSpot()] = redTeam.getColorName() + "1";
			}
			if (horse(Option.RED, 2).onMainTrack) {
				labels[horse(Option.RED, 2).getSpot()] = redTeam.getColorName() + "2";
			}
			if (horse(Option.RED, 3).onMainTrack) {
				labels[horse(Option.RED, 3).getSpot()] = redTeam.getColorName() + "3";
			}
			if (horse(Option.RED, 4).onMainTrack) {
				labels[horse(Option.RED, 4).getSpot()] = redTeam.getColorName() + "4";
			}
		}
		if (yellowTeam != null) {
			if (horse(Option.YELLOW, 1).onMainTrack) {
				labels[horse(Option.YELLOW, 1).getSpot()] = yellowTeam.getColorName() + "1";
			}
			if (horse(Option.YELLOW, 2).onMainTrack) {
				labels[horse(Option.YELLOW, 2).getSpot()] = yellowTeam.getColorName() + "2";
			}
			if (horse(Option.YELLOW, 3).onMainTrack) {
				labels[horse(Option.YELLOW, 3).getSpot()] = yellowTeam.getColorName() + "3";
			}
			if (horse(Option.YELLOW, 4).onMainTrack) {
				labels[horse(Option.YELLOW, 4).getSpot()] = yellowTeam.getColorName() + "4";
			}
		}

		if (GameConfig.debugMode)
			showDebug();
	}

	/**
	 * Saves the match, first settling any animation in progress so restoreGame can end the turn
	 * without replaying it. With finish set it also leaves for loading screen 0.
	 */
	public void saveGame(boolean finish) {
		Json saver = new Json();
		GamePrefs.prefs.putInteger("num_player", GameConfig.diceCount);
		GamePrefs.prefs.putInteger("num_computer", GameConfig.maxPlayers);
		GamePrefs.prefs.putInteger("num_dice", GameConfig.maxComputers);
		GamePrefs.prefs.putString("game_state", saver.toJson(state.toString()));
		GamePrefs.prefs.putBoolean("is_kicked_horse", kicked);
		GamePrefs.prefs.putString("current_team", currentPlayer.getColorName());
		GamePrefs.prefs.putBoolean("show_dialog_help_auto", autoHelpShown);
		GamePrefs.prefs.putBoolean("show_dialog_help_handcursor", handCursorHelpShown);
		switch (state) {
			case HORSE_MOVE:
				// Without a kick the horse is placed at its current spot and the break skips the
				// reaper reset below.
				if (!kicked) {
					if (selectedHorse.inHomeRun)
					{
						selectedHorse.placeAtSpot(selectedHorse.getSpot(), selectedHorse.position);
					}
					else
					{
						selectedHorse.placeOnTrack(selectedHorse.getSpot(), selectedHorse.position);
					}
					break;
				} else if (selectedHorse.atHome) {
					selectedHorse.enterBoard();
				} else {
					// The square after the current one wraps 55 to 0; the extra step matches the
					// kick trail that stops one square short.
					selectedHorse.placeOnTrack(selectedHorse.getSpot() + 1 == 56 ? 0 : selectedHorse.getSpot() + 1, selectedHorse.position);
				}
				reaper.getPlayer().park();
				reaper.placeAtStart();
				reaper.setCustomPath(false, null);
				refreshState();
				break;
			case REAPER_FLY_DOWN:
			case REAPER_FLY_UP:
				if (selectedHorse.atHome) {
					selectedHorse.enterBoard();
				} else {
					selectedHorse.placeOnTrack(selectedHorse.getSpot() + 1 == 56 ? 0 : selectedHorse.getSpot() + 1, selectedHorse.position);
				}
				reaper.getPlayer().park();
				reaper.placeAtStart();
				reaper.setCustomPath(false, null);
				refreshState();
				break;
		}
		saveTeams(saver);
		GamePrefs.prefs.flush();
		Log.logLine("Saved game: " + state.toString());
		// Cleared after every save, so the constructor check sees false until it is set again.
		GameConfig.online = false;
		if (finish)
		{
			leaving = true;
			session.setScreen(new LoadingScreen(session, 0));
		}
	}

	/**
	 * Records whether the winner is highlighted and its color in GameConfig before switching to
	 * loading screen 5.
	 */
	protected void goToResults() {
		GameConfig.winnerIsHuman = currentPlayer.highlighted;
		GameConfig.defaultTeam = currentPlayer.getColorName();
		leaving = true;
		session.setScreen(new LoadingScreen(session, 5));
	}

	/**
	 * Places the dice for currentPlayer's color, gives them to that team and resets them. A null
	 * currentPlayer shows an error and ends the game instead.
	 */
	public void prepareDiceRoll() {
		if (currentPlayer ==null)
		{
			showError(Assets.bundle.get("error.unknown"));
			return;
		}
		if (currentPlayer==blueTeam) {
			if (GameConfig.maxComputers ==1)
			{
				die.placeAtStart(2);
			}
			else
			{
				firstDie.layoutFor(Option.BLUE, 1);
				secondDie.layoutFor(Option.BLUE, 2);
			}
		}
		else if (currentPlayer==redTeam) {
			if (GameConfig.maxComputers ==1)
			{
				die.placeAtStart(1);
			}
			else
			{
				firstDie.layoutFor(Option.RED, 1);
				secondDie.layoutFor(Option.RED, 2);
			}
		}
		else if (currentPlayer==greenTeam)
		{
			if (GameConfig.maxComputers ==1)
			{
				die.placeAtStart(4);
			}
			else
			{
				firstDie.layoutFor(Option.GREEN, 1);
				secondDie.layoutFor(Option.GREEN, 2);
			}
		}
		else
		{
			if (GameConfig.maxComputers ==1)
			{
				die.placeAtStart(3);
			}
			else
			{
				firstDie.layoutFor(Option.YELLOW, 1);
				secondDie.layoutFor(Option.YELLOW, 2);
			}
		}

		if (GameConfig.maxComputers ==1)
		{
			die.setOwner(currentPlayer);
			die.reset();
		}
		else
		{
			firstDie.setOwner(currentPlayer);
			firstDie.reset();
			secondDie.setOwner(currentPlayer);
			secondDie.reset();
		}
		// A highlighted team without autoDice waits for a tap in SELECT_DICE; any other team rolls
		// at once. With two dice only firstDie's route is added, although handleClick accepts a
		// touch on either die.
		if (currentPlayer.highlighted && !GameConfig.autoDice) {
			if (GameConfig.maxComputers ==1)
			{
				selectButtons.add(die.getRoute());
			}
			else
			{
				selectButtons.add(firstDie.getRoute());
			}
			state = GameState.SELECT_DICE;
		} else {
			state = GameState.DICE_ROLL;
			if (GameConfig.debugMode)
			{
				showDebug();
			}
		}
	}

	/**
	 * Any error ends the match: the next tap in GAME_END returns to the loading screen.
	 */
	public void showError(String message) {
		messageDialog.setMessage(message);
		state = GameState.GAME_END;
	}

	public void updateGame(float delta) {
		// delta arrives in seconds and every timer below runs in milliseconds, e.g. 0.016 becomes
		// 16.
		float elapsed = delta * 1000f;
		// Input is handled first, so a state change from a touch is processed in this same frame's
		// switch.
		handleClick();
		updateAnimations(elapsed);
		switch (state) {
			case SELECT_DICE:
				updateButtons(elapsed);
				if (!autoHelpShown)
				{
					if (GameConfig.tipEnabled)
					{
						autoHelpDialog.setVisible(true);
						autoHelpShown = true;
					}
				}
				break;
			case DICE_ROLL:
				if (GameConfig.maxComputers ==1)
				{
					if (die.isAtEnd())
					{
						// The pause scales with game speed: speed 2 gives 500 ms before
						// CHECK_HORSE.
						clock.start(1000f / GameConfig.gameSpeed);
						state = GameState.CHECK_HORSE;
					}
				}
				else if (GameConfig.maxComputers == 2)
				{
					if (firstDie.isAtEnd() && secondDie.isAtEnd())
					{
						clock.start(1000f / GameConfig.gameSpeed);
						state = GameState.CHECK_HORSE;
					}
				}
				break;
			case CHECK_HORSE:
				clock.update(elapsed);
				if (clock.isFinished()) {
					selectHorseMoves();
				}
				break;
			case DICE_MOVE:
				if (GameConfig.maxComputers == 1)
				{
					die.tick(elapsed);
					if (die.isFinished()) {
						collectMovableHorses();
						if (currentPlayer.highlighted) {
							// A highlighted team moves automatically only with autoHorse on and a
							// single choice (one horse or one target square); computer teams
							// always go through AUTO_HORSE.
							if ((movableHorses.size() == 1 || tokens.size() == 1) && GameConfig.autoHorse) {
								clock.start(500f / GameConfig.gameSpeed);
								state = GameState.AUTO_HORSE;
							} else {
								state = GameState.SELECT_HORSE;
								showSelectButtons();
							}
						} else {
							clock.start(500f / GameConfig.gameSpeed);
							state = GameState.AUTO_HORSE;
						}
					}
				}
				else
				{
					firstDie.tick(elapsed);
					secondDie.tick(elapsed);
					if (firstDie.isFinished() && secondDie.isFinished())
					{
						collectMovableHorses();
						if (currentPlayer.highlighted) {
							if ((movableHorses.size() == 1 || tokens.size() == 1) && GameConfig.autoHorse) {
								clock.start(500f / GameConfig.gameSpeed);
								state = GameState.AUTO_HORSE;
							} else {
								state = GameState.SELECT_HORSE;
								showSelectButtons();
							}
						} else {
							clock.start(500f / GameConfig.gameSpeed);
							state = GameState.AUTO_HORSE;
						}
					}
				}
				break;
			case AUTO_HORSE:
				updateButtons(elapsed);
				clock.update(elapsed);
				if (clock.isFinished())
				{
					clearSelection();
					if (currentPlayer.highlighted) {
						// MathUtils.random(n) is inclusive, so the index covers 0..size-1. In the
						// single-target case every candidate lands on the same square.
						if (movableHorses.size() == 1) {
							selectedHorse = movableHorses.get(0);
						} else {
							selectedHorse = movableHorses.get(MathUtils.random(movableHorses.size() - 1));
						}
					} else {
						if (GameConfig.maxComputers == 1)
						{
							selectedHorse = SingleDieChooser.chooseBestMove(currentPlayer, movableHorses, die.getLastRoll());
						}
						else
						{
							selectedHorse = MoveChooser.chooseBestMove(currentPlayer, movableHorses, firstDie.getLastRoll(), secondDie.getLastRoll());
						}
					}
					moveHorse();
				}
				break;
			case SELECT_HORSE:
				updateButtons(elapsed);
				if (!handCursorHelpShown)
				{
					if (GameConfig.tipEnabled)
					{
						handCursorHelpDialog.setVisible(true);
						handCursorHelpShown = true;
						GamePrefs.saveBoolean("tip", false);
					}
				}
				break;
			case HORSE_MOVE:
				selectedHorse.getPathTween().update(elapsed);
				// Once the move path reports skipping, the game is checked for a win, a pending
				// kick or the end of the turn, in that order.
				if (selectedHorse.isSkipping())
				{
					if (currentPlayer.isFinished())
					{
						onMatchWon();
						showGameOverLabel();
						if (currentPlayer.highlighted)
						{
							StatsCounter.incrementStat("num_trophy");
						}
						toolbar.setVisible(false);
						state = GameState.GAME_OVER;
						// The saved game is cleared so a finished match cannot be resumed; the 15
						// s clock ends the celebration unless a tap after 3 s skips it.
						GamePrefs.clearGameState();
						saveWinner();
						clock.start(15000f);
						EffectPlayer.spawnBurst(100f, 400f);
					}
					else
					{
						if (kicked)
						{
							reaper.getTint().a = 1f;
							startReaperFlight();
						}
						else
						{
							endTurn();
						}
					}
				}
				break;
			case REAPER_FLY_DOWN:
				reaperFlight.act(elapsed);
				if (reaperFlight.isFinished()) {
					reaper.setCustomPath(true, reaperFlight);
					reaperFlight.resetPosition();
					onReaperArrived();
					// The flight speed scales with screen width, e.g. 720 gives 0.3.
					reaperFlight.setSpeed(GameConfig.screenWidth * 0.2F / 480.0F);
					reaper.setSpeed(GameConfig.screenWidth * 0.2F / 480.0F);
					detachFromBoard(reaper);
					state = GameState.REAPER_FLY_UP;
				}
				break;
			case REAPER_FLY_UP:
				reaperFlight.moveUp(elapsed);
				reaper.move(elapsed);
				if (reaperFlight.isReachedEnd()) {
					// The mover finishes its deferred step: from home it enters the board,
					// otherwise it steps onto the freed square and takes its label.
					kicked = false;
					if (selectedHorse.atHome) {
						selectedHorse.enterBoard();
						detachFromBoard(selectedHorse);
						activeHorses.remove(selectedHorse);
						idleHorses.add(selectedHorse);
					} else {
						selectedHorse.spawnTrail(1);
						labels[selectedHorse.getSpot()] = currentPlayer.getColorName() + selectedHorse.getSeat();
					}
					// The kicked horse goes back to the home set and its team is parked before the
					// fade-in.
					activeHorses.add(reaper);
					idleHorses.remove(reaper);
					reaper.getPlayer().park();
					reaper.startFadeIn();
					reaper.placeAtStart();
					reaper.setCustomPath(false, null);
					refreshState();
					Assets.soundAppear.play(GameConfig.soundVolume);
					state = GameState.AFTER_REAPER_FLY_UP;
				}
				break;
			case AFTER_REAPER_FLY_UP:
				selectedHorse.updateFadeTween(elapsed);
				reaper.updatePathTween(elapsed);
				if (reaper.isFadeDone())
				{
					endTurn();
				}
				break;
			case GAME_OVER:
				clock.update(elapsed);
				gameOverLabel.act(elapsed);
				EffectPlayer.updateBurst(Assets.soundFirework, elapsed, 100f, 400f);
				if (clock.isFinished())
				{
					goToResults();
				}
				break;
		}
	}

	/**
	 * Recomputes the legal moves for the current roll. With none the turn is passed before the
	 * missed-roll voice plays.
	 */
	protected void selectHorseMoves() {
		movableHorses.clear();
		if (GameConfig.maxComputers == 1)
		{
			movableHorses = currentPlayer.getMovableTokens(die.getLastRoll());
		}
		else
		{
			movableHorses = currentPlayer.getMovableTokensSpan(firstDie.getLastRoll(), secondDie.getLastRoll());
		}
		if (movableHorses.size() > 0) {
			if (GameConfig.maxComputers == 1)
			{
				die.queueMoveActions();
			}
			else
			{
				firstDie.queueMoveActions();
				secondDie.queueMoveActions();
			}
			state = GameState.DICE_MOVE;
		} else {
			endTurn();
			EffectPlayer.playVoice(Assets.voiceMissed, 0.5F);
		}
	}

	/**
	 * Reports whether the move lands on an occupied square and calls kickAt for it; it returns
	 * false unless selectedHorse.isHidden() is true. Only main-track kicks set kicked, because a
	 * kick on leaving home starts its flight straight from moveHorse.
	 */
	protected boolean tryKickOpponent() {
		if (!selectedHorse.isHidden())
		{
			return false;
		}
		// A horse leaving home lands on its team's start square
		if (selectedHorse.atHome) {
			// Start squares are 0 for red, 14 for yellow, 28 for green and 42 for blue, spaced 14
			// apart on the 56-square track.
			if (currentPlayer == redTeam && !labels[0].equals("")) {
				kickAt(0);
				return true;
			}
			if (currentPlayer == blueTeam && !labels[42].equals("")) {
				kickAt(42);
				return true;
			}
			if (currentPlayer == yellowTeam && !labels[14].equals("")) {
				kickAt(14);
				return true;
			}
			if (currentPlayer == greenTeam && !labels[28].equals("")) {
				kickAt(28);
				return true;
			}
		}
		if (selectedHorse.onMainTrack) {
			if (GameConfig.maxComputers ==1)
			{
				int kickSpot = selectedHorse.getSpot() + die.getLastRoll();
				// The target wraps past square 55, e.g. spot 53 with roll 5 gives 58 - 56 = 2.
				if (kickSpot > 55) {
					kickSpot -= 56;
				}
				if (!labels[kickSpot].equals("")) {
					kicked = true;
					kickAt(kickSpot);
					return true;
				}
			}
			else
			{
				// Moves that pass the entry square go into the home run and kick nobody
				int skipPos = currentPlayer.getEntryPos();
				// Non-doubles check only the square at the sum; doubles check the first-die square
				// and then the sum square, e.g. spot 10 with (3,3) checks 13 and then 16.
				if (firstDie.getLastRoll() != secondDie.getLastRoll()) {
					int kickSpot = selectedHorse.getSpot() + firstDie.getLastRoll() + secondDie.getLastRoll();
					// Example: entry 50, spot 48 and sum 5 give 53, inside 51..56, so the move
					// enters the home run.
					if (selectedHorse.getSpot() <= skipPos && kickSpot > skipPos && kickSpot <= skipPos + 6)
					{
						return false;
					}
					if (kickSpot > 55) {
						kickSpot -= 56;
					}
					if (!labels[kickSpot].equals(""))
					{
						kicked = true;
						kickAt(kickSpot);
						return true;
					}
				} else {
					int kickSpot = selectedHorse.getSpot() + firstDie.getLastRoll();
					if (selectedHorse.getSpot() <= skipPos && kickSpot > skipPos && kickSpot <= skipPos + 6)
					{
						return false;
					}
					if (kickSpot > 55) {
						kickSpot -= 56;
					}
					if (!labels[kickSpot].equals(""))
					{
						kicked = true;
						kickAt(kickSpot);
						return true;
					}
					kickSpot = selectedHorse.getSpot() + firstDie.getLastRoll() + secondDie.getLastRoll();
					if (selectedHorse.getSpot() <= skipPos && kickSpot > skipPos && kickSpot <= skipPos + 6)
					{
						return false;
					}
					if (kickSpot > 55) {
						kickSpot -= 56;
					}
					if (!labels[kickSpot].equals("")) {
						kicked = true;
						kickAt(kickSpot);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * With one die this is true only when the horse already sits on its team's entry square. With
	 * two dice it uses the same entry window as tryKickOpponent, moving by the sum when blocked
	 * and by the first die otherwise; e.g. entry 54, spot 52, first die 4 gives 56, inside 55..60.
	 */
	protected boolean reachesFinish() {
		if (GameConfig.maxComputers == 1)
		{
			return selectedHorse.getSpot() == currentPlayer.getEntryPos();
		}
		else
		{
			int blockPos = currentPlayer.getEntryPos();
			int road = !selectedHorse.blocked ? selectedHorse.getSpot() + firstDie.getLastRoll() : selectedHorse.getSpot() + firstDie.getLastRoll() + secondDie.getLastRoll();
			return selectedHorse.getSpot() <= blockPos && road > blockPos && road <= blockPos + 6;
		}
	}

}
