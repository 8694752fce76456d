/*
 * Turns a font file into a BitmapFont through FreeType. Each public method builds a parameter with
 * size, character set and linear filtering, then adds any colour or shadow settings. It hands the
 * parameter to generate, which opens the file, renders the glyphs and disposes the generator. A
 * new generator is made per call, so every font loads its file again.
 */
package fonts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/**
 * Builds the bitmap fonts Assets draws with from the font files under "fonts/", holding only
 * the given characters, at the given pixel size.
 */
public class FontFactory {

    public static BitmapFont create(String file, int size, String chars) {
        return generate(file, parameter(size, chars));
    }

    public static BitmapFont createShadowed(String file, int size, String chars, Color color, Color shadowColor, int shadowX, int shadowY) {
        FreeTypeFontParameter parameter = parameter(size, chars);
        parameter.color = color;
        parameter.shadowColor = shadowColor;
        parameter.shadowOffsetX = shadowX;
        parameter.shadowOffsetY = shadowY;
        return generate(file, parameter);
    }

    public static BitmapFont createTinted(String file, int size, String chars, Color color) {
        FreeTypeFontParameter parameter = parameter(size, chars);
        parameter.color = color;
        return generate(file, parameter);
    }

    private static FreeTypeFontParameter parameter(int size, String chars) {
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = size;
        parameter.characters = chars;
        // Linear filtering on both sides keeps scaled text smooth rather than blocky.
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        return parameter;
    }

    private static BitmapFont generate(String file, FreeTypeFontParameter parameter) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + file));
        BitmapFont font = generator.generateFont(parameter);
        // The generator can be disposed once the font is generated, because the font holds its own
        // glyph textures.
        generator.dispose();
        return font;
    }
}
