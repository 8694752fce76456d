/*
 * Builds and runs the online lobby menu. show() creates the name and level labels, the three match
 * buttons, the stats and back buttons and a cancel button. It also wires the shared dialogs to
 * each other and to the Connection, and stacks them on the stage in draw order. Quick match drives
 * a chain of Connection callbacks: joinQuick either matches at once or waits, and waiting installs
 * a match listener that sets READY status and starts the game when the match starts. updateScene
 * polls the quick-match timer, the failure dialog and the player info every frame, while the
 * active flag makes late network callbacks ignore a screen that is no longer shown.
 */
package app.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Set;
import java.util.regex.Pattern;

import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GamePrefs;
import app.assets.GameUtils;
import app.assets.PlatformUtils;
import app.ai.AuthException;
import app.ai.OnlineStats;
import com.badlogic.gdx.Gdx;
import app.dialog.ConnectDialog;
import app.dialog.LoadingDialog;
import app.dialog.MatchTimeoutDialog;
import app.dialog.MessageDialog;
import app.dialog.OnlineJoinDialog;
import app.dialog.PlayerNameDialog;
import app.dialog.RuleDialog;
import app.dialog.StatsDialog;
import app.model.GameContext;
import app.model.MatchType;
import app.model.MatchStatus;
import app.layout.Layout;
import app.util.Timer;
import app.match.Session;
import app.online.Callback;
import app.online.Connection;
import app.online.MatchUpdateCallback;
import app.online.QuickJoinCallback;
import app.ui.MessageBanner;
import app.ui.QuizCardPanel;
import app.widget.Button2;

/*
 * This class displays the main menu for online game
 * */
public class OnlineMenuScreen extends StageScreen {
	/**
	 * These buttons are created only in show(), so updateScene and hideMenus depend on show()
	 * having run first.
	 */
	private Button2 quickMatchButton, inviteButton, friendsButton;
	private Button2 cancelButton;
	/**
	 * Rewritten every frame in updateScene from the connection's player name, so a rename shows up
	 * without rebuilding the screen.
	 */
	public Label nameLabel;

	@Override
	public void setup() {
		// The platform is made active only when the layout is not compact; this also runs from the
		// name toast's Runnable.
		boolean disabled = !Layout.isCompact();
		session.getPlatform().setActive(disabled);
	}

	/*
	* Layout variables
	* */
	private final Color tintColor = new Color(1, 1, 1, 0.8f);

	/*
	* Create panel object
	* */
	private LoadingDialog menuPanel;
	/**
	 * Shown at start only when the player already has a name and GameConfig.helpOnline is set; it
	 * is also handed to createRoomPanel as its rules.
	 */
	private RuleDialog profileWidget;
	private StatsDialog settingsPanel;
	private ConnectDialog joinPanel;
	/**
	 * Opened at start when the player name is empty, and again whenever the name label is tapped.
	 */
	private PlayerNameDialog createRoomPanel;
	private OnlineJoinDialog friendsPanel;
	/**
	 * Shown when the quick-match timer runs out.
	 */
	private MatchTimeoutDialog loadingOverlay;
	/**
	 * Failure dialog; while it is visible, updateScene stops matchTimer and a touch closes it
	 * together with the wait panel.
	 */
	private MessageDialog backPanel;
	/**
	 * Shared with friendsPanel as its messageDialog.
	 */
	private MessageBanner avatarWidget;
	/**
	 * Carries the name-change toast and is hidden when the name label is tapped.
	 */
	private app.ai.MessageBanner toastBox;
	// gives up the quick match search after a timeout
	private Timer matchTimer = new Timer();

	/*
	* Input variables
	* */
	private final Pattern namePattern=Pattern.compile("^Player-[A-Za-z0-9]{5}$");
	/**
	 * True between show() and hide(); each network callback checks it first, so a reply arriving
	 * after the screen is left touches no dialog and switches no screen.
	 */
	private boolean active;

	/*
	* System variables
	* */
	public Connection onlineClient;

	/*
	* Initialize stage object
	* */
	public OnlineMenuScreen(Session session) {
		super(session);
		onlineClient = session.getConnection();
		// Loaded here because show() reads OnlineStats.level for the level label.
		OnlineStats.load();
		// Reads the stored online code, falling back to an empty string.
		GameConfig.onlineCode = GamePrefs.prefs.getString("online_code", "");
		// Every dialog is built once here in the MENU context and reused by show().
		menuPanel = new LoadingDialog(GameContext.MENU);
		profileWidget = new RuleDialog();
		settingsPanel = new StatsDialog(GameContext.MENU);
		joinPanel = new ConnectDialog(GameContext.MENU, this);
		createRoomPanel = new PlayerNameDialog(GameContext.MENU, this);
		friendsPanel = new OnlineJoinDialog(GameContext.MENU, this);
		loadingOverlay = new MatchTimeoutDialog(GameContext.MENU);
		backPanel = new MessageDialog(GameContext.MENU);
		avatarWidget = new MessageBanner();
		toastBox = new app.ai.MessageBanner();
	}

	/**
	 * Abandons a quick-match search: it hides the wait panel and cancel button, leaves the match
	 * and stops the time-out. It is used both by the cancel button and when matchTimer expires.
	 */
	private void hideMenus() {
		menuPanel.setVisible(false);
		cancelButton.setVisible(false);
		onlineClient.leaveMatch();
		matchTimer.stop();
	}

	/**
	 * Runs only in debug mode and adds a panel to the stage listing the player id and app version.
	 */
	private void logStartup() {
		QuizCardPanel logView = new QuizCardPanel(stage, GameContext.MENU);
		logView.addEntry("playerId", onlineClient.getPlayerId());
		logView.addEntry("appVersion", onlineClient.getVersion());
	}

	/**
	 * Never shows the toast while the name dialog is open. Otherwise it shows for the name
	 * "Anonymous", for a name such as Player-a1B2c (Player- plus exactly five letters or digits),
	 * or while the change_name_toast pref is still false. That pref is only set by the toast's own
	 * callback.
	 */
	private boolean shouldShowNameToast(String playerName) {
		if (createRoomPanel.isVisible()) return false;
		return "Anonymous".equals(playerName) || namePattern.matcher(playerName).matches()
				|| !GamePrefs.prefs.getBoolean("change_name_toast", false);
	}

	@Override
	public void updateScene(float deltaTime) {
		// update match timer
		matchTimer.update(deltaTime);
		// The timer is started only in quick match and only off desktop. On expiry it is reset
		// first, so the expiry is handled once, and then the search is abandoned and the time-out
		// dialog shown.
		if (matchTimer.isFinished()) {
			matchTimer.reset();
			hideMenus();
			loadingOverlay.setVisible(true);
		}
		// Polled every frame so the label follows name changes made in the name dialog.
		nameLabel.setText(session.getConnection().getPlayerName());
		//cancel menu
		if (backPanel.isVisible()) {
			// A failure message ends the search, and its time-out with it.
			matchTimer.stop();
			// A touch closes the failure dialog, wait panel and cancel button but does not call
			// leaveMatch.
			if (Gdx.input.justTouched()) {
				menuPanel.setVisible(false);
				cancelButton.setVisible(false);
				backPanel.setVisible(false);
			}
		}
		// The match buttons are dimmed to 30% alpha until player info exists; their onClick
		// handlers test the same condition, so dimmed buttons also do nothing.
		if (GameUtils.hasPlayerInfo(onlineClient)) {
			quickMatchButton.getColor().a = 1;
			inviteButton.getColor().a = 1;
			friendsButton.getColor().a = 1;
		} else {
			quickMatchButton.getColor().a = 0.3f;
			inviteButton.getColor().a = 0.3f;
			friendsButton.getColor().a = 0.3f;
		}
	}

	/**
	 * Clearing active and removing the Connection listeners stops the quick-match listener from
	 * acting after the screen is gone.
	 */
	@Override
	public void hide() {
		super.hide();
		active = false;
		onlineClient.removeListeners();
	}

	//override main menu
	@Override
	public boolean keyUp(int keyCode) {
		// Back returns to mode select only when the connection has no match id; returning false
		// leaves the key event unhandled.
		if (keyCode == Input.Keys.BACK) {
			if (onlineClient.getMatchId() == null)
				session.setScreen(new ModeSelectScreen(session));
		}
		return false;
	}

	@Override
	public void show() {
		active = true;

		// add background
		addBackground();
		String currentName = session.getConnection().getPlayerName();
		// player info
		Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.labelFont, Color.WHITE);
		nameLabel = new Label(currentName, labelStyle);
		nameLabel.setAlignment(Align.center);
		// Pressing the name tints it grey; releasing restores white, hides the toast and opens the
		// name dialog.
		nameLabel.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				nameLabel.setColor(Color.LIGHT_GRAY);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				nameLabel.setColor(Color.WHITE);
				toastBox.setVisible(false);
				createRoomPanel.setVisible(true);
			}
		});
		Label.LabelStyle levelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.YELLOW);
		Label levelLabel = new Label(Assets.bundle.format("online.your.level", OnlineStats.level), levelStyle);

		// setup panels
		joinPanel.waitDialog = menuPanel;
		// The dialogs share the wait panel, failure dialog and banner, so their errors end up in
		// the same failure handling in updateScene.
		joinPanel.errorParent = backPanel;
		friendsPanel.messageDialog = avatarWidget;
		friendsPanel.waitDialog = menuPanel;
		friendsPanel.errorDialog = backPanel;
		friendsPanel.joinService = onlineClient;
		// The name dialog opens only without a name and the rules dialog only with one, so the two
		// never open together.
		createRoomPanel.setVisible(currentName.isEmpty());
		createRoomPanel.rules = profileWidget;
		createRoomPanel.client = onlineClient;
		profileWidget.setVisible(!currentName.isEmpty() && GameConfig.helpOnline);

		//menu options
		quickMatchButton = new Button2(Assets.btnQuickMatch) {
			@Override
			public void onClick() {
				// Ignored until player info exists, matching the dimming in updateScene.
				if (!GameUtils.hasPlayerInfo(onlineClient)) return;
				// show loading dialog
				if (!PlatformUtils.isDesktop()) matchTimer.start(60);
				// Off desktop a 60-second time-out starts before the request, and the wait panel
				// shows the please-wait text.
				menuPanel.setMessage(Assets.bundle.get("label.please.wait"));
				// joinQuick answers with exactly one of onFailure, onMatched or onWaiting.
				onlineClient.joinQuick(new QuickJoinCallback() {
					@Override
					public void onFailure(Exception e) {
						if (!active) return;
						// Debug mode shows the raw exception message; otherwise an AuthException
						// gets its own text and anything else gets the generic error.
						if (GameConfig.debugMode) {
							GameUtils.dismissAndNavigate(e.getMessage(), menuPanel, backPanel);
						} else if (e instanceof AuthException) {
							GameUtils.dismissAndNavigate(Assets.bundle.get("online.error.unauthenticated"), menuPanel, backPanel);
						} else {
							GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), menuPanel, backPanel);
						}
					}

					@Override
					public void onMatched() {
						// Matched at once: the player is marked READY, and only a successful
						// status update starts a QUICK game.
						onlineClient.setStatus(MatchStatus.READY, new Callback() {
							@Override
							public void onFailure(Exception e) {
								if (!active) return;
								GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), menuPanel, backPanel);
							}

							@Override
							public void onSuccess(Object response) {
								if (!active) return;
								GameUtils.startGame(onlineClient, session, MatchType.QUICK);
							}
						});
					}

					@Override
					public void onWaiting() {
						if (!active) return;
						// show indefinite loading dialog
						menuPanel.setMessage(Assets.bundle.get("online.finding.opponent"));
						// The cancel button appears only once the search is actually waiting.
						cancelButton.setVisible(true);
						// While waiting, every player-list change sets READY again and onStarting
						// starts the game; players leaving and the playing state are ignored here.
						onlineClient.listenMatch(new MatchUpdateCallback() {
							@Override
							public void onFailure(Exception e) {
								if (!active) return;
								GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), menuPanel, backPanel);
							}

							@Override
							public void onPlayersLeft(Set<String> players) {
							}

							@Override
							public void onPlayersChanged() {
								onlineClient.setStatus(MatchStatus.READY, new Callback() {
									@Override
									public void onFailure(Exception e) {
										if (!active) return;
										GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), menuPanel, backPanel);
									}

									@Override
									public void onSuccess(Object response) {
									}
								});
							}

							@Override
							public void onPlaying() {
							}

							@Override
							public void onStarting() {
								if (!active) return;
								GameUtils.startGame(onlineClient, session, MatchType.QUICK);
							}
						});
					}
				});
			}
		};
		inviteButton = new Button2(Assets.btnRoomMatch) {
			@Override
			public void onClick() {
				if (GameUtils.hasPlayerInfo(onlineClient)) {
					// Opens the room dialog only when player info exists.
					joinPanel.setVisible(true);
				}
			}
		};
		friendsButton = new Button2(Assets.btnJoinMatch) {
			@Override
			public void onClick() {
				if (GameUtils.hasPlayerInfo(onlineClient)) {
					// Opens the join dialog only when player info exists.
					friendsPanel.setVisible(true);
				}
			}
		};
		// Both drawables use the same trophy region; the second is tinted with tintColor.
		Button2 statsButton = new Button2(new TextureRegionDrawable(Assets.btnTrophy.get(0)),
				new TextureRegionDrawable(Assets.btnTrophy.get(0)).tint(tintColor)) {
			@Override
			public void onClick() {
				settingsPanel.setVisible(true);
			}
		};
		Button2 backButton = new Button2(new TextureRegionDrawable(Assets.btnQuit.get(0)),
				new TextureRegionDrawable(Assets.btnQuit.get(0)).tint(tintColor)) {
			@Override
			public void onClick() {
				// Goes back to mode select without leaving any match.
				session.setScreen(new ModeSelectScreen(session));
			}
		};
		cancelButton = new Button2(Assets.btnCancel) {
			@Override
			public void onClick() {
				hideMenus();
			}
		};
		// Kept hidden until onWaiting, and centred horizontally about the stage origin.
		cancelButton.setVisible(false);
		cancelButton.setPosition(-cancelButton.getWidth() / 2, Layout.scale(-170));

		//label style
		Label.LabelStyle normalLabel = new Label.LabelStyle(Assets.versionFont, Color.WHITE);
		// Two rows: the icons on top with their captions centred beneath them.
		Table buttonsContainer = new Table();
		buttonsContainer.add(backButton).padRight(Layout.scale(6));
		buttonsContainer.add(statsButton).padLeft(Layout.scale(6));
		buttonsContainer.row().padTop(Layout.scale(4));
		buttonsContainer.add(new Label(Assets.bundle.get("online.sign.out"), normalLabel)).align(Align.center).padRight(Layout.scale(6));
		buttonsContainer.add(new Label(Assets.bundle.get("online.stat"), normalLabel)).align(Align.center).padLeft(Layout.scale(6));

		Table container = new Table();
		// The container is centred on the origin, spanning the screen width and layoutMode in
		// height.
		container.setBounds(-GameConfig.screenWidth/2, -layoutMode/2, GameConfig.screenWidth, layoutMode);
		container.add(nameLabel).width(GameConfig.screenWidth);
		container.row();
		container.add(levelLabel).padBottom(Layout.scale(12));
		container.row();
		container.add(quickMatchButton).padBottom(Layout.scale(14));
		container.row();
		container.add(inviteButton).padBottom(Layout.scale(14));
		container.row();
		container.add(friendsButton).padBottom(Layout.scale(14));
		container.row();
		container.add(buttonsContainer);

		// setup avatar widget
		avatarWidget.setPosition(Math.round(-avatarWidget.getWidth()/2),
				Layout.byScreen(-320, -360));
		// The toast is centred horizontally, rounded to a whole pixel.
		toastBox.setPosition(Math.round(-toastBox.getWidth()/2), Layout.scale(270));

		// add to stage
		stage.addActor(container);
		// Actors added later draw on top and receive touches first, so the overlays, failure
		// dialog and toast sit above the menu.
		stage.addActor(profileWidget);
		stage.addActor(settingsPanel);
		stage.addActor(joinPanel);
		stage.addActor(createRoomPanel);
		stage.addActor(friendsPanel);
		stage.addActor(loadingOverlay);
		stage.addActor(menuPanel);
		stage.addActor(cancelButton);
		stage.addActor(backPanel);
		stage.addActor(avatarWidget);
		stage.addActor(toastBox);

		// show name change toast
		if (shouldShowNameToast(currentName)) {
			// While the toast is up, the platform is active only at scale 2 or above; the toast's
			// Runnable restores it through setup() and saves the pref so the toast is not shown
			// again for a custom name.
			session.getPlatform().setActive(GameConfig.scale >= 2);
			toastBox.showMessage(Assets.bundle.get("online.change.name.toast"), new Runnable() {
				@Override
				public void run() {
					setup();
					GamePrefs.saveBoolean("change_name_toast", true);
				}
			});
		}

		// The startup log is added only in debug mode.
		if (GameConfig.debugMode) logStartup();
	}
}
