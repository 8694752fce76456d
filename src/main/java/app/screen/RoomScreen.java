/*
 * Runs the waiting room for a public or private match. show() lays out four player slots, a start
 * and a back button and a countdown, then listens on the Connection for player changes and the
 * match start. refreshPlayers redraws the slots from the server's player list, marks the host,
 * decides whether start is usable and, in public rooms, restarts the countdown. updateScene drives
 * two timers: joinTimer leaves the match if nobody joins in time, and countdownTimer calls
 * startMatch when it expires. The active and joinedRoom flags keep callbacks from acting after
 * hide() or starting the game twice.
 */
package app.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;
import app.assets.PlatformUtils;
import com.badlogic.gdx.Gdx;
import app.dialog.LoadingDialog;
import app.dialog.MatchTimeoutDialog;
import app.dialog.MessageDialog;
import app.dialog.OnlineCodeDialog;
import app.model.GameContext;
import app.model.MatchType;
import app.model.MatchStatus;
import app.model.RoomType;
import app.layout.Layout;
import app.util.Timer;
import app.match.Session;
import app.online.Callback;
import app.online.Connection;
import app.online.MatchUpdateCallback;
import app.ui.MessageBanner;
import com.badlogic.gdx.utils.Array;
import app.widget.Button2;

/*
 * This class manages the waiting room UI and player flow
 * */
public class RoomScreen extends StageScreen {
	/**
	 * The OK button; its onClick calls startMatch.
	 */
	private Button2 leaveButton;
	private Label statusLabel;
	private Label countdownLabel;
	private Label timerLabel;
	/**
	 * Parallel to playerSlots: index i in both is the same on-screen slot, four of each, filled in
	 * show().
	 */
	private Array<Label> slotLabels;
	private Array<Image> playerSlots;

	/**
	 * Re-read from the connection in refreshPlayers, so it follows a change of owner.
	 */
	private String hostId;
	/**
	 * Fixed at construction.
	 */
	private String localId;
	private final int maxPlayers = 30;

	/*
	 * Layout variables
	 * */
	private RoomType roomType;
	/**
	 * An empty code means a public room.
	 */
	private String roomCode;

	/*
	 * Create panel object
	 * */
	private MessageDialog errorPanel;
	/**
	 * Time-out dialog; once it is visible refreshPlayers does nothing, and its timeout returns to
	 * the online menu.
	 */
	private MatchTimeoutDialog backgroundPanel;
	private OnlineCodeDialog inviteWidget;
	/**
	 * Wait panel shown by startMatch and handed with errorPanel to dismissAndNavigate on failures.
	 */
	private LoadingDialog errorLabel;
	private MessageBanner avatarWidget;

	/*
	 * Input variables
	 * */
	private boolean active;
	/**
	 * Set by the first onStarting so startGame runs only once.
	 */
	private boolean joinedRoom;

	/*
	 * System variables
	 * */
	public Connection onlineClient;
	private Timer countdownTimer = new Timer();
	// gives up waiting for players after a timeout
	private Timer joinTimer = new Timer();

	/*
	 * Initialize stage object
	 * */
	public RoomScreen(Session session, String roomCode) {
		super(session);
		onlineClient = session.getConnection();
		errorLabel = new LoadingDialog(GameContext.MENU);
		errorPanel = new MessageDialog(GameContext.MENU);
		inviteWidget = new OnlineCodeDialog(GameContext.MENU, this);
		backgroundPanel = new MatchTimeoutDialog(GameContext.MENU);
		avatarWidget = new MessageBanner();
		playerSlots = new Array<>();
		slotLabels = new Array<>();
		this.roomCode = roomCode;
		// For example, "" gives a public room with a countdown, while any code gives a private
		// room whose host sees the code.
		roomType = roomCode.isEmpty() ? RoomType.PUBLIC : RoomType.PRIVATE;
		hostId = onlineClient.getOwnerId();
		localId = onlineClient.getPlayerId();
	}

	/**
	 * Passing true makes the start button untouchable and dims it to 30% alpha; passing false
	 * makes it touchable and opaque.
	 */
	private void setStartEnabled(boolean disabled) {
		if (disabled) {
			leaveButton.setTouchable(Touchable.disabled);
			leaveButton.getColor().a = 0.3f;
		} else {
			leaveButton.setTouchable(Touchable.enabled);
			leaveButton.getColor().a = 1;
		}
	}

	/**
	 * Disables start and resets the countdown so neither can trigger again, then shows the wait
	 * message and sets READY. Success does nothing here, because the game begins from the
	 * listener's onStarting.
	 */
	private void startMatch() {
		setStartEnabled(true);
		countdownTimer.reset();
		// show loading dialog
		errorLabel.setMessage(Assets.bundle.get("label.please.wait"));
		onlineClient.setStatus(MatchStatus.READY, new Callback() {
			@Override
			public void onFailure(Exception e) {
				if (!active) return;
				GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), errorLabel, errorPanel);
			}

			@Override
			public void onSuccess(Object response) {
			}
		});
	}

	/**
	 * With two or more players, the join time-out is reset and the countdown started: 3 seconds at
	 * exactly 4 players, otherwise 30, so 3 players get 30. It runs on every player-list change,
	 * so start is called again each time. With one player, the 60-second join time-out restarts
	 * off desktop and the countdown is hidden.
	 */
	private void updateCountdown(int playerCount) {
		// start countdown if has more than 1 player
		if (playerCount > 1) {
			joinTimer.reset();
			// 3s if reaches max players
			int duration = playerCount == 4 ? 3 : 30;
			countdownTimer.start(duration);
			timerLabel.setVisible(true);
			countdownLabel.setVisible(true);
		} else {
			// reset timer
			if (!PlatformUtils.isDesktop())
				joinTimer.start(60);
			countdownTimer.reset();
			timerLabel.setVisible(false);
			countdownLabel.setVisible(false);
		}
	}

	/**
	 * A linear scan comparing hostId with each entry's "id" value.
	 */
	private boolean containsHost(List<Map<String, String>> onlinePlayers) {
		for (Map<String, String> player : onlinePlayers) {
			if (hostId.equals(player.get("id"))) return true;
		}
		return false;
	}

	private boolean isHost() {
		return localId.equals(hostId);
	}

	/**
	 * The join sound plays on every refresh, before the list is read; a null or empty list is
	 * treated as an error.
	 */
	private void refreshPlayers() {
		if (backgroundPanel.isVisible()) return;
		Assets.soundJoin.play(GameConfig.soundVolume);
		List<Map<String, String>> onlinePlayers = onlineClient.getPlayers();
		hostId = onlineClient.getOwnerId();
		if (onlinePlayers == null || onlinePlayers.isEmpty()) {
			GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), errorLabel, errorPanel);
			return;
		}
		//clear slots
		for (int i = 0; i < playerSlots.size; i++) {
			playerSlots.get(i).getColor().a = 0.3f;
			slotLabels.get(i).setText("");
		}
		// Player i fills slot i, so the list must hold at most four entries. The host is shown in
		// yellow with a " (host)" suffix, others in white, and setColor also restores full alpha
		// over the dimming.
		for (int i = 0; i < onlinePlayers.size(); i++) {
			Map<String, String> player = onlinePlayers.get(i);
			if (player == null) continue;
			if (player.get("id").equals(hostId)) {
				slotLabels.get(i).setText(player.get("name") + " (host)");
				slotLabels.get(i).setColor(Color.YELLOW);
				playerSlots.get(i).setColor(Color.YELLOW);
			} else {
				slotLabels.get(i).setText(player.get("name"));
				slotLabels.get(i).setColor(Color.WHITE);
				playerSlots.get(i).setColor(Color.WHITE);
			}
		}
		// Start is disabled when alone, or when the host is present and this player is not the
		// host. For example, a guest with the host present gets true and the button is disabled,
		// while a guest whose host has left gets false.
		if (onlinePlayers.size() <= 1) {
			setStartEnabled(true);
		} else {
			setStartEnabled(containsHost(onlinePlayers) && !onlineClient.getPlayerId().equals(hostId));
		}
		// Only public rooms run the countdown and switch the status text between the host and
		// guest messages.
		if (roomType == RoomType.PUBLIC) {
			updateCountdown(onlinePlayers.size());
			statusLabel.setText(Assets.bundle.get(isHost() ? "online.room.info.host" : "online.room.info.guest"));
		}
	}

	@Override
	public void updateScene(float deltaTime) {
		// update join timer
		joinTimer.update(deltaTime);
		// When the join time-out expires, the player leaves the match and the time-out dialog is
		// shown, which also freezes refreshPlayers.
		if (joinTimer.isFinished()) {
			joinTimer.reset();
			onlineClient.leaveMatch();
			backgroundPanel.setVisible(true);
		}
		//show error msg
		if (errorPanel.isVisible()) {
			// While the failure dialog is shown the countdown is paused, and a touch returns to
			// the online menu.
			if (Gdx.input.justTouched()) {
				session.setScreen(new OnlineMenuScreen(session));
			}
		} else {
			// The countdown advances only without an error; its formatted time is written to
			// timerLabel each frame, and expiry calls startMatch once after a reset.
			countdownTimer.update(deltaTime);
			timerLabel.setText(countdownTimer.format(true));
			if (countdownTimer.isFinished()) {
				countdownTimer.reset();
				startMatch();
			}
		}
	}

	@Override
	public void hide() {
		super.hide();
		active = false;
		// Removing the listeners keeps the room listener from acting on a screen that is gone.
		onlineClient.removeListeners();
	}

	@Override
	public void setup() {
		session.getPlatform().setActive(true);
	}

	//override main menu
	@Override
	public boolean keyUp(int keyCode) {
		// BACK or B goes straight to the online menu without calling leaveMatch.
		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.B) {
			session.setScreen(new OnlineMenuScreen(session));
		}
		return false;
	}

	@Override
	public void show() {
		active = true;
		// label style
		Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
		Label.LabelStyle smallLabelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);
		Label.LabelStyle timerStyle = new Label.LabelStyle(Assets.digitFont, Color.YELLOW);

		// add background
		addBackground();
		Label roomLabel = new Label("", labelStyle);
		roomLabel.setAlignment(Align.center);
		statusLabel = new Label("", smallLabelStyle);
		statusLabel.setAlignment(Align.center);
		countdownLabel = new Label(Assets.bundle.get("online.room.countdown"), smallLabelStyle);
		countdownLabel.setAlignment(Align.center);
		// The initial "60" text is overwritten by updateScene on the first frame.
		timerLabel = new Label("60", timerStyle);
		timerLabel.setAlignment(Align.center);

		//create 4 labels for players
		Label playerLabel1 = new Label("", smallLabelStyle);
		playerLabel1.setAlignment(Align.center);
		Label playerLabel2 = new Label("", smallLabelStyle);
		playerLabel2.setAlignment(Align.center);
		Label playerLabel3 = new Label("", smallLabelStyle);
		playerLabel3.setAlignment(Align.center);
		Label playerLabel4 = new Label("", smallLabelStyle);
		playerLabel4.setAlignment(Align.center);
		// The order here is slot order, from top to bottom, which refreshPlayers indexes directly.
		slotLabels.add(playerLabel1);
		slotLabels.add(playerLabel2);
		slotLabels.add(playerLabel3);
		slotLabels.add(playerLabel4);

		//create slot bars
		Image slotLine = new Image(Assets.rectTint);
		slotLine.getColor().a = 0.5f;
		Image slot1 = new Image(Assets.bgPlayerJoined);
		Image slot2 = new Image(Assets.bgPlayerJoined);
		Image slot3 = new Image(Assets.bgPlayerJoined);
		Image slot4 = new Image(Assets.bgPlayerJoined);
		playerSlots.add(slot1);
		playerSlots.add(slot2);
		playerSlots.add(slot3);
		playerSlots.add(slot4);

		// start button
		leaveButton = new Button2(Assets.btnOk) {
			@Override
			public void onClick() {
				startMatch();
			}
		};

		//back button
		Button2 backButton = new Button2(Assets.btnBack) {
			@Override
			public void onClick() {
				// Leaves the match before returning to the online menu.
				onlineClient.leaveMatch();
				session.setScreen(new OnlineMenuScreen(session));
			}
		};

		Table buttonContainer = new Table();
		buttonContainer.add(backButton).padRight(Layout.scale(10));
		buttonContainer.add(leaveButton).padLeft(Layout.scale(10));

		inviteWidget.messageDialog = avatarWidget;
		// When the time-out dialog finishes, the screen returns to the online menu.
		backgroundPanel.setOnTimeout(new Runnable() {
			@Override
			public void run() {
				session.setScreen(new OnlineMenuScreen(session));
			}
		});
		// create layout
		roomLabel.setBounds(-Layout.scale(240), Layout.scale(224), Layout.scale(480),
				Layout.scale(40));
		// The layout chains downward: each element's y is taken from the one above it, so moving
		// roomLabel moves everything below.
		slotLine.setBounds(-Layout.scale(120), roomLabel.getY() - Layout.scale(6), Layout.scale(240), Layout.scale(4));
		statusLabel.setBounds(-Layout.scale(240), slotLine.getY() - Layout.scale(56), Layout.scale(480),
				Layout.scale(40));

		// The first slot is centred by its region width, and each following slot sits 76 scaled
		// units lower.
		slot1.setPosition(-Assets.bgPlayerJoined.getRegionWidth()/2, statusLabel.getY() - Layout.scale(80));
		slot2.setPosition(slot1.getX(), slot1.getY() - Layout.scale(76));
		slot3.setPosition(slot2.getX(), slot2.getY() - Layout.scale(76));
		slot4.setPosition(slot3.getX(), slot3.getY() - Layout.scale(76));
		buttonContainer.setBounds(-GameConfig.screenWidth/2, slot4.getY() - Layout.scale(120), GameConfig.screenWidth, Layout.scale(87));
		countdownLabel.setBounds(-Layout.scale(200), buttonContainer.getY() - Layout.scale(54), Layout.scale(400), Layout.scale(40));
		timerLabel.setBounds(countdownLabel.getX(), countdownLabel.getY() - Layout.scale(36), Layout.scale(400), Layout.scale(40));

		// Each name label exactly covers its slot image, so its centred text sits on the slot.
		playerLabel1.setBounds(slot1.getX(), slot1.getY(), slot1.getWidth(), slot1.getHeight());
		playerLabel2.setBounds(slot2.getX(), slot2.getY(), slot2.getWidth(), slot2.getHeight());
		playerLabel3.setBounds(slot3.getX(), slot3.getY(), slot3.getWidth(), slot3.getHeight());
		playerLabel4.setBounds(slot4.getX(), slot4.getY(), slot4.getWidth(), slot4.getHeight());

		avatarWidget.setPosition(Math.round(-avatarWidget.getWidth()/2),
				Layout.scale(-320));

		// add to stage
		stage.addActor(roomLabel);
		// Later actors draw above earlier ones, so the dialogs and banner cover the room layout.
		stage.addActor(slotLine);
		stage.addActor(statusLabel);
		stage.addActor(slot1);
		stage.addActor(slot2);
		stage.addActor(slot3);
		stage.addActor(slot4);
		stage.addActor(playerLabel1);
		stage.addActor(playerLabel2);
		stage.addActor(playerLabel3);
		stage.addActor(playerLabel4);
		stage.addActor(buttonContainer);
		stage.addActor(countdownLabel);
		stage.addActor(timerLabel);
		stage.addActor(inviteWidget);
		stage.addActor(backgroundPanel);
		stage.addActor(errorLabel);
		stage.addActor(errorPanel);
		stage.addActor(avatarWidget);

		if (roomType == RoomType.PUBLIC) {
			// display public room info
			roomLabel.setText(Assets.bundle.get("online.room.public"));
			statusLabel.setText(Assets.bundle.get(isHost() ? "online.room.info.host" : "online.room.info.guest"));
		} else {
			// display private room info
			roomLabel.setText(Assets.bundle.get("online.room.private"));
			statusLabel.setText(Assets.bundle.format("online.room.info.code", roomCode));
			// Only the host gets the code dialog.
			if (localId.equals(hostId)) inviteWidget.showCode(roomCode);
			// Private rooms never show the countdown, since refreshPlayers calls updateCountdown
			// only for public rooms.
			timerLabel.setVisible(false);
			countdownLabel.setVisible(false);
		}

		// The listener reacts only while active; player changes redraw the slots and the first
		// start launches the game.
		onlineClient.listenMatch(new MatchUpdateCallback() {
			@Override
			public void onFailure(Exception e) {
				if (!active) return;
				GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), errorLabel, errorPanel);
			}

			@Override
			public void onPlayersLeft(Set<String> players) {
			}

			@Override
			public void onPlayersChanged() {
				if (!active) return;
				refreshPlayers();
			}

			@Override
			public void onPlaying() {
			}

			@Override
			public void onStarting() {
				if (!active) return;
				if (!joinedRoom) {
					joinedRoom = true;
					// The match type follows the room type: PUBLIC becomes ROOM_PUBLIC and PRIVATE
					// becomes ROOM_PRIVATE.
					GameUtils.startGame(onlineClient, session, roomType == RoomType.PUBLIC ? MatchType.ROOM_PUBLIC : MatchType.ROOM_PRIVATE);
				}
			}
		});

		// Start is disabled until refreshPlayers decides, and refreshPlayers then runs once to
		// draw the players already present.
		setStartEnabled(true);
		refreshPlayers();
	}
}
