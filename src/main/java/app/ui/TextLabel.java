/*
 * Draws one line of text centred in a band and animates it in. animateIn records the start and end
 * x and the target alpha. act advances time and eases both with pow2Out. draw applies the alpha to
 * the font only for its own call. Before animateIn the label stands at its given x with full
 * alpha, and width stays 0.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

import app.assets.GameConfig;

/**
 * The game-over text over the board. It stands at height y (the top of the text) and, once
 * animateIn runs, slides from its first x to the given x while fading in, then stays centred
 * between that x and the same margin on the right. Times are in milliseconds.
 */
public class TextLabel {

    private final BitmapFont font;
    private final String text;
    private final float y;
    private float x;
    private float alpha = 1f;
    private float width;

    private float startX;
    private float endX;
    private float endAlpha;
    private float duration;
    private float time;

    public TextLabel(BitmapFont font, String text, float y, float x) {
        this.font = font;
        this.text = text;
        this.y = y;
        this.x = x;
    }

    /**
     * Slides to x and fades from 0 to alpha over durationMs.
     */
    public void animateIn(float alpha, float x, float durationMs) {
        startX = this.x;
        endX = x;
        endAlpha = alpha;
        duration = durationMs;
        time = 0;
        // The band runs from the end x to the same margin from the right edge; e.g. screenWidth
        // 480 and x 40 give a width of 400, so centred text lands mid-screen.
        width = GameConfig.screenWidth - 2 * x;
        this.alpha = 0;
    }

    public void act(float delta) {
        // Before animateIn, duration and time are both 0, so this returns at once and no division
        // happens.
        if (time >= duration) return;
        // Clamping puts progress exactly on 1 at the end, so x and alpha reach their targets.
        time = Math.min(time + delta, duration);
        float progress = Interpolation.pow2Out.apply(time / duration);
        x = startX + (endX - startX) * progress;
        alpha = endAlpha * progress;
    }

    public void draw(Batch batch) {
        Color color = font.getColor();
        float oldAlpha = color.a;
        // The font's alpha is put back after drawing, so the fade does not carry into later draws
        // with the same font.
        font.setColor(color.r, color.g, color.b, alpha);
        font.draw(batch, text, x, y, width, Align.center, false);
        font.setColor(color.r, color.g, color.b, oldAlpha);
    }
}
