package app.ui;

import app.assets.Assets;
import app.layout.Layout;
import app.model.GameContext;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

/**
 * Two-row card over a dark backdrop: yellow question text on top, white
 * answer text below. Tapping the backdrop advances to the next entry,
 * wrapping back to the first.
 */
public class QuizCardPanel extends Group
{
    // fixed cell heights for the two caption rows.
    private final int questionHeight = Layout.scale(30), answerHeight = Layout.scale(40);

    /** Entries the panel cycles through; the user just taps to advance. */
    private ArrayList<FactEntry> entries = new ArrayList<FactEntry>();

    /**
     * Index of the entry on display; advanced by taps on the backdrop.
     */
    private int index;

    private Label questionLabel;

    private Label answerLabel;

    public QuizCardPanel(final Stage hud, GameContext ctx)
    {
        Label.LabelStyle q_s = new Label.LabelStyle(Assets.smallLabelFont, Color.YELLOW),
                         a_s = new Label.LabelStyle(Assets.labelFont, Color.WHITE);

        Image backdrop = new Image(Assets.rectTint);
        backdrop.setColor(0, 0, 0, .8f);
        // One strip as wide as the stage and tall enough for both rows (30 + 40, scaled).
        backdrop.setSize(hud.getWidth(), questionHeight + answerHeight);
        backdrop.addListener(new ClickListener()
        {
            @Override public boolean touchDown(InputEvent ev, float x, float y,
                    int pointer, int button)
            {
                // Needs at least one entry, since with an empty list the get below throws. With
                // three entries the index runs 0, 1, 2, 0.
                ++index;
                if(index > entries.size() - 1) // wraps back to zero
                    index = 0;

                questionLabel.setText(entries.get(index).question);
                answerLabel.setText(entries.get(index).answer);
                return false;
            }
        });

        questionLabel = new Label("", q_s);
        questionLabel.setWrap(true);
        questionLabel.setAlignment(1); // centred
        // Labels ignore touches so taps fall through to the backdrop.
        questionLabel.setTouchable(Touchable.disabled);
        // The question row sits directly above the answer row, starting at y = answerHeight.
        questionLabel.setBounds(0, answerHeight, backdrop.getWidth(), questionHeight);

        answerLabel = new Label("", a_s);
        answerLabel.setWrap(true);
        answerLabel.setAlignment(1); // centred
        answerLabel.setTouchable(Touchable.disabled);
        answerLabel.setBounds(0, 0, backdrop.getWidth(), answerHeight);

        addActor(backdrop);
        addActor(questionLabel);
        addActor(answerLabel);

        // in the menu the stage origin is its centre, so shift to the lower-left corner.
        if(ctx == GameContext.MENU)
            setPosition(-hud.getWidth() /2, -hud.getHeight() /2);
        else
            setPosition(0, 0);
        hud.addActor(this);
    }

    /** Append the given question/answer pair to the cycle rotation. */
    public void addEntry(String question, Object answer)
    {
        // answer must be non-null; toString turns numbers or other objects into the shown text.
        entries.add(new FactEntry(question, answer.toString()));

        // Each add shows the first entry again.
        questionLabel.setText(entries.get(0).question);
        answerLabel.setText(entries.get(0).answer);
    }

}
