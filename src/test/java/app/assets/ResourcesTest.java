/*
 * Checks the packaged 480 assets against the source text rather than by running the game. It reads
 * Assets.java and every other source file with regular expressions. It then confirms that each
 * named atlas region, sound file, particle image, bundle key and glyph exists. A headless file
 * backend with native libraries is enough, because atlases are read as data and fonts are rendered
 * into a pixmap packer. Paths are relative to the working directory, so the tests must run from
 * the module root.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.I18NBundle;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.BeforeClass;
import org.junit.Test;

/** The 480 resources hold every region, sound, key and glyph that the code asks for (no GL needed). */
public class ResourcesTest {
  static final Path SRC = Path.of("src/main/java");

  @BeforeClass
  public static void files() {
    GdxNativesLoader.load();
    // The native libraries back FreeType and Pixmap, and HeadlessFiles serves internal paths
    // without a running application.
    Gdx.files = new HeadlessFiles();
  }

  static String source(String file) throws Exception {
    return Files.readString(SRC.resolve(file));
  }

  static List<String> all(String regex, String text) {
    Matcher m = Pattern.compile(regex).matcher(text);
    // Returns capture group 1 of every match, in order, with duplicates kept.
    return m.results().map(r -> r.group(1)).collect(Collectors.toList());
  }

  static TextureAtlasData atlas(String name) {
    FileHandle file = Gdx.files.internal("packs/480/" + name + "_480.atlas");
    // Reading the atlas as data parses pages and regions without creating textures; each page
    // image is then checked to exist.
    TextureAtlasData data = new TextureAtlasData(file, file.parent(), false);
    for (TextureAtlasData.Page page : data.getPages()) assertTrue(page.textureFile.path(), page.textureFile.exists());
    return data;
  }

  static int frames(TextureAtlasData data, String name) {
    int n = 0;
    for (TextureAtlasData.Region r : data.getRegions()) {
      if (!r.name.equals(name)) continue;
      // Regions without an index, below 0, are counted without the order check.
      if (r.index >= 0) assertEquals(name, n, r.index); // frames in order 0..n-1, as findRegions returns them
      n++;
    }
    return n;
  }

  @Test
  public void atlasesHoldEveryRegionWithItsFrames() throws Exception {
    String assets = source("app/assets/Assets.java");
    for (String group : new String[] {"Game", "Menu", "Share"}) {
      // The body of loadGame, loadMenu or loadShare is cut out in two splits. The first splits at
      // the method name, the second at the first newline followed by four spaces and a closing
      // brace. So the method's closing brace must be indented exactly that way.
      String body = assets.split("void load" + group + "\\(")[1].split("\n    }")[0];
      TextureAtlasData data = atlas(group.toLowerCase());
      Matcher m = Pattern.compile("findRegion(s?)\\(\"([^\"]+)\"\\)").matcher(body);
      while (m.find()) {
        int n = frames(data, m.group(2));
        // findRegion needs one frame and findRegions at least two; e.g. findRegions("dice") passes
        // only when two or more dice regions exist.
        assertTrue(group + " " + m.group(2) + ": " + n, n >= (m.group(1).isEmpty() ? 1 : 2));
      }
    }
    TextureAtlasData game = atlas("game");
    // Exact counts are pinned for these regions, so adding or removing a frame fails here.
    for (String pawn : new String[] {"blue", "green", "red", "yellow"}) assertEquals(7, frames(game, pawn));
    assertEquals(12, frames(game, "dice"));
    assertEquals(2, frames(game, "moon"));
    assertEquals(2, frames(game, "reaper"));
    assertEquals(2, frames(atlas("share"), "checkbox"));
    assertEquals(1, frames(atlas("loading"), "loading"));
  }

  @Test
  public void soundsAndParticleExist() throws Exception {
    List<String> sounds = all("\"(sounds/[^\"]+)\"", source("app/assets/Assets.java"));
    // Twenty-seven distinct sound paths; a path listed twice counts once.
    assertEquals(27, Set.copyOf(sounds).size());
    // An escaped apostrophe from the Java string literal is turned back into a plain one to form
    // the file path.
    for (String s : sounds) assertTrue(s, Gdx.files.internal(s.replace("\\'", "'")).length() > 0);
    ParticleEffect star = new ParticleEffect();
    star.loadEmitters(Gdx.files.internal("packs/particles/480/star.p"));
    for (String image : star.getEmitters().first().getImagePaths())
      assertTrue(image, Gdx.files.internal("packs/particles/480/" + image).exists());
  }

  @Test
  public void bundlesHoldEveryKeyTheCodeReads() throws Exception {
    I18NBundle menu = I18NBundle.createBundle(Gdx.files.internal("i18n/menu"));
    I18NBundle game = I18NBundle.createBundle(Gdx.files.internal("i18n/game"));
    Set<String> gameSide = Set.of("GameScreen", "OnlineGameScreen", "LudoGame", "OnlineGame", "QuitDialog",
        "QuitDialog2", "StatsDialog2", "SettingDialog", "SettingsDialog", "AutoHelpDialog", "DiceHelpDialog",
        "DiceBonusHelpDialog", "HandCursorHelpDialog", "TeamListDialog", "TeamListView");
    int keys = 0;
    try (Stream<Path> files = Files.walk(SRC)) {
      for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
        String name = file.getFileName().toString().replace(".java", "");
        // Takes the argument text of every bundle.x( or texts.x( call up to the next semicolon;
        // every quoted, dotted, lower-case word in it is treated as a key.
        for (String call : all("(?:bundle|texts)\\.\\w+\\(([^;]*)", Files.readString(file)))
          for (String key : all("\"([a-z][a-z0-9]*(?:\\.[a-z0-9]+)+)\"", call)) {
            // Files named in gameSide are checked against the game bundle, and all others against
            // the menu bundle.
            assertNotNull(name + ": " + key, (gameSide.contains(name) ? game : menu).get(key));
            keys++;
          }
      }
    }
    // A floor on the count makes the test fail if the regular expressions stop matching anything.
    assertTrue(keys > 100);
  }

  @Test
  public void fontsCarryEveryCharacterOfTheirSections() throws Exception {
    String assets = source("app/assets/Assets.java");
    StringBuilder text = new StringBuilder();
    Matcher m = Pattern.compile("getLocalizedString\\(\"(\\w+)\", \"(\\w+)\"").matcher(assets);
    while (m.find()) {
      // Each section's character list is the localized string Assets asks for, and an empty one
      // fails.
      String chars = I18nUtils.getLocalizedString(m.group(1), m.group(2), "");
      assertTrue(m.group(1) + " " + m.group(2), chars.length() > 0);
      text.append(chars);
    }
    String gameOver = I18nUtils.getLocalizedString("game", "f_gameover", "");
    for (char c : "VICTORYGAMEOVER".toCharArray()) assertTrue(gameOver, gameOver.indexOf(c) >= 0);
    for (String font : new String[] {"avenirnext.ttf", "aachen.ttf", "lunch.ttf", "digitaldismay.otf"}) {
      // The digit font is checked for digits only; the other fonts must hold every character
      // gathered above.
      String chars = font.startsWith("digital") ? "0123456789" : text.toString();
      FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + font));
      FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
      parameter.characters = chars;
      parameter.packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 1, false);
      BitmapFont.BitmapFontData data = generator.generateData(parameter);
      for (char c : chars.toCharArray()) assertNotNull(font + " '" + c + "'", data.getGlyph(c));
      // Packer and generator are disposed per font, so native memory is freed before the next font
      // is generated.
      parameter.packer.dispose();
      generator.dispose();
    }
  }
}
