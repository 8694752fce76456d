/*
 * Offers public and private online match creation from the online menu. Each match button sets the
 * wait dialog's text, asks the connection to create a room, and handles the asynchronous callback.
 * On success the callback hides this dialog and starts a game through GameUtils with the session.
 * On failure it hides the dialog and passes an error message, the wait dialog and the error parent
 * to GameUtils.dismissAndNavigate. The public fields waitDialog and errorParent are shared state
 * that the owner must assign before any match button is clicked.
 */
package app.dialog;

import app.ai.AuthException;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;
import app.model.GameContext;
import app.layout.Layout;
import app.match.Session;
import app.online.Callback;
import app.online.Connection;
import app.screen.OnlineMenuScreen;
import app.widget.Button2;
import app.widget.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ConnectDialog extends Dialog {

    /**
     * Every match click writes to this dialog's message, so a click before assignment would throw
     * a NullPointerException.
     */
    public LoadingDialog waitDialog;
    public MessageDialog errorParent;

    /***** local data *****/
    private Connection onlineService;
    private Session session;

    /**
     * The connection and the session are both taken from the screen's game object rather than from
     * the game argument, which is only handed to the superclass.
     */
    public ConnectDialog(GameContext game, OnlineMenuScreen screen) {
        super(game, screen);
        this.onlineService = screen.getGame().getConnection();
        this.session = screen.getGame();
    }

    @Override
    protected void buildContent() {
        Button2 btnPublic = new Button2(Assets.btnPublicMatch) {
            @Override
            public void onClick() {
                waitDialog.setMessage(Assets.bundle.get("label.please.wait"));

                onlineService.createPublicRoom(new Callback() {
                    @Override
                    public void onFailure(Exception err) {
                        // A result that arrives while isVisible() is false is dropped, so nothing
                        // is hidden and no navigation starts for it.
                        if (!isVisible()) return;
                        ConnectDialog.this.setVisible(false);
                        // Debug builds show the raw exception message. Otherwise an authentication
                        // failure gets its own localized text, and every other error gets the
                        // generic unknown-error text.
                        if (GameConfig.debugMode) {
                            GameUtils.dismissAndNavigate(err.getMessage(), waitDialog, errorParent);
                        }

                        else if (err instanceof AuthException) {
                            GameUtils.dismissAndNavigate(Assets.bundle.get("online.error.unauthenticated"), waitDialog, errorParent);
                        } else {
                            GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), waitDialog, errorParent);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (!isVisible()) return;
                        ConnectDialog.this.setVisible(false);
                        // A public room is started with an empty name string, while the private
                        // flow passes the room data.
                        GameUtils.startNamedGame(onlineService, session, "");
                    }
                });
            }
        };

        Button2 btnPrivate = new Button2(Assets.btnPrivateMatch) {
            @Override
            public void onClick() {
                waitDialog.setMessage(Assets.bundle.get("label.please.wait"));

                onlineService.createPrivateRoom(new Callback() {
                    @Override
                    public void onFailure(Exception err) {
                        if (!isVisible()) return;
                        ConnectDialog.this.setVisible(false);

                        // Private-room failures do not single out AuthException: outside debug
                        // mode, every error shows the generic unknown-error text.
                        if (GameConfig.debugMode) {
                            GameUtils.dismissAndNavigate(err.getMessage(), waitDialog, errorParent);
                        } else {
                            GameUtils.dismissAndNavigate(Assets.bundle.get("error.unknown"), waitDialog, errorParent);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (!isVisible()) return;
                        ConnectDialog.this.setVisible(false);
                        // The success payload's toString() becomes the name passed to
                        // startNamedGame, so this path requires non-null data.
                        GameUtils.startNamedGame(onlineService, session, data.toString());
                    }
                });
            }
        };

        Button2 btnBack = new Button2(Assets.btnBack) {
            @Override
            public void onClick() {
                ConnectDialog.this.setVisible(false);
            }
        };

        // Rows run top to bottom: public match, then private match 14 scaled units lower, then the
        // back button after a gap chosen by Layout.byScreen(24, 52).
        content.row().pad(Layout.scale(6));
        content.add(btnPublic);
        content.row().padTop(Layout.scale(14));
        content.add(btnPrivate);
        content.row().padTop(Layout.byScreen(24, 52));
        content.add(btnBack);
    }

    @Override
    protected void buildBackground() {
        Image img = new Image(Assets.dialogMedium);
        frame.add(img);
    }
}
