/*
 * Lets the player type a six-character room code and join that room. OK checks the code locally,
 * shows the wait dialog and calls joinService.joinById. The callback either starts the named game
 * or sends an error message through GameUtils.dismissAndNavigate with the wait and error dialogs.
 * Codes that came back full, already playing or not found are kept in previousCode, so the same
 * code is refused next time without another request. Every callback does nothing if this dialog
 * was hidden in the meantime.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.ai.AuthException;
import app.assets.Assets;
import app.assets.GameConfig;
import app.assets.GameUtils;
import app.model.GameContext;
import app.layout.Layout;
import app.online.Connection;
import app.online.JoinByIdCallback;
import com.badlogic.gdx.Gdx;
import app.screen.OnlineMenuScreen;
import app.ui.MessageBanner;
import app.widget.Dialog;
import app.widget.Button2;

public class OnlineJoinDialog extends Dialog {
    /**
     * These four collaborators are public fields that are never set here; all must be assigned
     * before OK is pressed, because the OK path uses each of them.
     */
    public Connection joinService;
    public MessageBanner messageDialog;
    public LoadingDialog waitDialog;
    public MessageDialog errorDialog;

    /**
     * Holds the last code the server reported as full, playing or not found. It is null until
     * then, so the first attempt is never refused as old. Failures reported through onFailure
     * leave it unchanged, so the same code can be retried.
     */
    private String previousCode;

    public OnlineJoinDialog(GameContext context, OnlineMenuScreen screen) {
        super(context, screen);
    }

    @Override
    protected void buildContent() {
        Label.LabelStyle normalLabelStyle = new Label.LabelStyle(Assets.smallLabelFont, Color.WHITE);
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        textFieldStyle.font = Assets.dialogSmallFont;
        textFieldStyle.fontColor = Color.BLACK;
        textFieldStyle.background = new TextureRegionDrawable(Assets.textField);
        textFieldStyle.cursor = new TextureRegionDrawable(Assets.cursor);

        final TextField codeField = new TextField("", textFieldStyle);
        codeField.setMaxLength(6);
        codeField.setAlignment(Align.center);
        // Prefilled from GameConfig.onlineCode, which OnlineCodeDialog.showCode sets; the value is
        // read when this content is built.
        codeField.setText(GameConfig.onlineCode);
        codeField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Each keystroke uppercases the whole field, so typed letters end up in upper
                // case; the cursor is then put back at the end of the text.
                textField.setText(textField.getText().toUpperCase());
                textField.setCursorPosition(textField.getText().length());
            }
        });
        Label label = new Label(Assets.bundle.get("online.join.dialog.title"), normalLabelStyle);
        label.setAlignment(Align.center);
        Button2 cancelButton = new Button2(Assets.btnCancel) {
            @Override
            public void onClick() {
                OnlineJoinDialog.this.setVisible(false);
            }
        };
        Button2 okButton = new Button2(Assets.btnOk) {
            @Override
            public void onClick() {
                // The on-screen keyboard is hidden first, on every path, including when a check
                // fails.
                Gdx.input.setOnscreenKeyboardVisible(false);

                if (codeField.getText().isEmpty()) {
                    messageDialog.showError(Assets.bundle.get("online.code.error.empty"));
                    return;
                }

                // Any non-empty code whose length is not 6 stops here; for example "AB12" is
                // rejected, and the message is formatted with 6.
                if (codeField.getText().length() != 6) {
                    messageDialog.showError(Assets.bundle.format("online.code.error.length", 6));
                    return;
                }

                // A code the server has already refused is rejected without contacting it again.
                if (codeField.getText().equals(previousCode)) {
                    messageDialog.showError(Assets.bundle.get("online.code.error.old"));
                    return;
                }

                // setMessage also shows the wait dialog, and this dialog stays visible behind it
                // while the request runs.
                waitDialog.setMessage(Assets.bundle.get("label.please.wait"));
                joinService.joinById(codeField.getText(), new JoinByIdCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // If Cancel or other code hid this dialog while the request ran, the late
                        // result is dropped.
                        if (!OnlineJoinDialog.this.isVisible()) {
                            return;
                        }

                        OnlineJoinDialog.this.setVisible(false);
                        // In debug mode the raw exception text is shown. Otherwise an
                        // AuthException gets the unauthenticated message and anything else gets
                        // the generic unknown-error text.
                        if (GameConfig.debugMode) {
                            String message = e.getMessage();
                            GameUtils.dismissAndNavigate(message, waitDialog, errorDialog);
                        } else {
                            if (e instanceof AuthException) {
                                String message = Assets.bundle.get("online.error.unauthenticated");
                                GameUtils.dismissAndNavigate(message, waitDialog, errorDialog);
                            } else {
                                String message = Assets.bundle.get("error.unknown");
                                GameUtils.dismissAndNavigate(message, waitDialog, errorDialog);
                            }
                        }
                    }

                    @Override
                    public void onFull(String code) {
                        if (!OnlineJoinDialog.this.isVisible()) {
                            return;
                        }

                        // Remembering the code makes the next OK with the same text fail the
                        // previousCode check. This callback does not hide the join dialog itself.
                        previousCode = code;
                        String message = Assets.bundle.get("online.room.full");
                        GameUtils.dismissAndNavigate(message, waitDialog, errorDialog);
                    }

                    @Override
                    public void onNotWaiting(String code) {
                        if (!OnlineJoinDialog.this.isVisible()) {
                            return;
                        }

                        previousCode = code;
                        String message = Assets.bundle.get("online.room.playing");
                        GameUtils.dismissAndNavigate(message, waitDialog, errorDialog);
                    }

                    @Override
                    public void onNotFound(String code) {
                        if (!OnlineJoinDialog.this.isVisible()) {
                            return;
                        }

                        previousCode = code;
                        String message = Assets.bundle.get("online.room.not.found");
                        GameUtils.dismissAndNavigate(message, waitDialog, errorDialog);
                    }

                    @Override
                    public void onJoined(String gameType) {
                        if (!OnlineJoinDialog.this.isVisible()) {
                            return;
                        }

                        // On success the dialog is hidden and the game of the reported type is
                        // started with the same connection and the screen's game.
                        OnlineJoinDialog.this.setVisible(false);
                        GameUtils.startNamedGame(joinService, screen.getGame(), gameType);
                    }
                });
            }
        };
        // Cancel and OK sit side by side in a row 87 units tall, with 10 units of padding on each
        // side of the gap, 20 in all.
        Table buttonTable = new Table();
        buttonTable.row()
                .height(Layout.scale(87));
        buttonTable.add(cancelButton)
                .padRight(Layout.scale(10));
        buttonTable.add(okButton)
                .padLeft(Layout.scale(10));
        content.add(label)
                .width(Layout.scale(380));
        content.row()
                .padTop(Layout.byScreen(20, 40));
        // The field is sized to the text field texture, so its background is drawn at native size.
        content.add(codeField)
                .width(Assets.textField.getRegionWidth())
                .height(Assets.textField.getRegionHeight());
        content.row()
                .padTop(Layout.byScreen(24, 40));
        content.add(buttonTable);
    }

    @Override
    protected void buildBackground() {
        Image headerImage = new Image(Assets.dialogSmall);
        frame.add(headerImage);
    }
}
