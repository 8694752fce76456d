/*
 * Counts a turn down in whole seconds and draws the count on a clock background. reset starts the
 * count, and update removes one second per 1000 units of delta. expired turns true on reaching
 * zero, while stop freezes the count and clears expired. From 5 seconds down, the digits turn red
 * and each tick plays a sound.
 */
package app.ai;

import app.assets.Assets;
import app.assets.GameConfig;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.layout.Layout;
import app.model.Option;

public class TurnTimer
{
    private int seconds;
    private float elapsed;
    private boolean expired;
    private boolean stopped;

    private final int warningSeconds = 5;

    private void drawSeconds(SpriteBatch batch, int x, int y)
    {
        if (seconds <= warningSeconds) {
            Assets.digitFont.setColor(Color.RED);
        } else {
            Assets.digitFont.setColor(Color.BLACK);
        }
        // Pads to two digits, so 7 draws as "07", centered by halign 1 in a box Layout.scale(58)
        // wide.
        Assets.digitFont.draw(batch, (seconds < 10 ? "0" : "") + seconds, x, y, Layout.scale(58), 1, false);
    }

    public void reset(int secondsLeft)
    {
        seconds = secondsLeft;
        elapsed = 0;
        expired = false;
        stopped = false;
    }

    public boolean isExpired()
    {
        return expired;
    }

    /**
     * Landscape uses one spot for every corner; in portrait a corner other than the four listed
     * draws nothing.
     */
    public void draw(SpriteBatch batch, boolean landscape, Option corner)
    {
        if (landscape)
        {
            batch.draw(Assets.bgClock, Layout.byScreen(210, 339), Layout.byScreen(270, 435));
            drawSeconds(batch, Layout.byScreen(211, 340), Layout.byScreen(312, 498));
            return;
        }
        switch (corner)
        {
        case YELLOW:
            batch.draw(Assets.bgClock, Layout.byScreen(61, 100), Layout.byScreen(120, 196));
            drawSeconds(batch, Layout.byScreen(62, 101), Layout.byScreen(163, 259));
            break;
        case BLUE:
            batch.draw(Assets.bgClock, Layout.byScreen(360, 578), Layout.byScreen(419, 674));
            drawSeconds(batch, Layout.byScreen(361, 579), Layout.byScreen(462, 737));
            break;
        case GREEN:
            batch.draw(Assets.bgClock, Layout.byScreen(360, 578), Layout.byScreen(120, 196));
            drawSeconds(batch, Layout.byScreen(361, 579), Layout.byScreen(163, 259));
            break;
        case RED:
            batch.draw(Assets.bgClock, Layout.byScreen(61, 100), Layout.byScreen(419, 674));
            drawSeconds(batch, Layout.byScreen(62, 101), Layout.byScreen(462, 737));
            break;
        }
    }

    public void stop()
    {
        // Clearing expired means a stopped timer reports not expired until reset, even after
        // running out.
        stopped = true;
        expired = false;
    }

    public void update(float delta)
    {
        // Stopping at zero makes expiry happen once; reset(0) never sets expired.
        if (stopped || seconds <= 0) return;
        // one second passes per 1000 units of accumulated delta
        elapsed += delta;
        if (elapsed >= 1000)
        {
            // Drops the excess, so at most one second passes per call.
            elapsed = 0;
            seconds--;
            if (seconds <= warningSeconds) Assets.soundTick.play(GameConfig.soundVolume);
            if (seconds == 0) expired = true;
        }
    }
}
