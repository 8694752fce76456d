/*
 * Base of the screens. It keeps the Session and gives empty Screen methods and input methods that
 * return false, so a subclass overrides only what it needs. Events it does not take pass on to the
 * next processor of an InputMultiplexer.
 */
package app.screen;

import app.match.Session;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

/**
 * Root of every screen. Holds the Session; the Screen hooks do nothing and the InputProcessor
 * hooks let every event pass, so a screen overrides only what it uses.
 */
public abstract class BaseScreen implements Screen, InputProcessor {
    /**
     * Set once by the constructor; subclasses reach the connection and platform through it.
     */
    protected final Session session;

    public BaseScreen(Session session) {
        this.session = session;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    /**
     * false means the event was not handled, so OnlineGameScreen's multiplexer also hands it to
     * the stage.
     */
    @Override
    public boolean keyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Like touchUp, a cancel is reported as not handled and is passed on.
     */
    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
