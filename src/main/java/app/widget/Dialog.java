/*
 * Assembles a modal overlay as a Group of three stacked actors: a dimmer, the frame table and the
 * content table. They are added in that order, so the content draws on top. Subclasses fill frame
 * and content in the two abstract build methods, which this constructor calls. Because of that
 * call order, subclass field initialisers have not yet run when those methods execute. The bounds
 * depend on the context: a fixed scaled panel in MENU, and the full screen otherwise.
 */
package app.widget;

import app.assets.Assets;
import app.assets.GameConfig;
import app.layout.Layout;
import app.model.GameContext;
import app.screen.StageScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Base of the table dialogs: a 70% black dimmer over the whole stage, the panel image in frame and
 * the rows in content on top of it, both centred on the stage. The constructor calls
 * buildBackground, then buildContent, and leaves the dialog hidden; setVisible(true) shows it.
 * In the MENU context the stage origin is its centre, in the GAME context its lower-left corner.
 */
public abstract class Dialog extends Group {
    protected Table content;
    protected Table frame;
    /** The owning screen; null for dialogs built without one. */
    protected StageScreen screen;

    public Dialog(GameContext context) {
        // Passes a null screen, so subclasses that use screen need the two-argument form.
        this(context, null);
    }

    public Dialog(GameContext context, StageScreen screen) {
        this.screen = screen;
        frame = new Table();
        content = new Table();

        float width, height, x, y;
        if (context == GameContext.MENU) {
            // In MENU the dialog is a 600 by 854 panel scaled by Layout, offset by half its size
            // so its centre sits on the group's origin.
            width = Layout.scale(600);
            height = Layout.scale(854);
            x = -width / 2;
            y = -height / 2;
        } else {
            width = GameConfig.screenWidth;
            height = Layout.screenHeight();
            x = 0;
            y = 0;
        }
        // A single region, tinted and stretched over the bounds; the 0.7 alpha lets the stage show
        // dimly behind the dialog.
        Image dimmer = new Image(new TextureRegionDrawable(Assets.rectTint).tint(new Color(0f, 0f, 0f, 0.7f)));
        dimmer.setBounds(x, y, width, height);
        // Both tables cover the stage, and a table centres its rows, so the panel and the rows
        // stay centred whatever size the content takes later.
        frame.setBounds(x, y, width, height);
        content.setBounds(x, y, width, height);
        addActor(dimmer);
        addActor(frame);
        addActor(content);

        buildBackground();
        buildContent();
        setVisible(false);
    }

    protected abstract void buildBackground();

    protected abstract void buildContent();
}
