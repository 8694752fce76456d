/*
 * Builds the set of distinct characters used by one section of a properties file. It reads
 * i18n/<l1>.properties and collects values from the line that is exactly "#"+l2 up to the first
 * blank or '#' line, removing {n} placeholders and literal \n escapes. The suffix is then added,
 * whitespace dropped, and each character kept once in first-seen order. A missing file gives "".
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class I18nUtils {
  public static String getLocalizedString(String l1, String l2, String suffix) {
    // Reads i18n/<l1>.properties.
    FileHandle fileHandle = Gdx.files.internal(
        "i18n/" + l1 + ".properties");
    if (!fileHandle.exists()) {
      Gdx.app.error("I18nUtils", "File not found: "
          + fileHandle.path());
      return "";
    }
    String content = fileHandle.readString("UTF-8");
    String startSection = "#" + l2;

    // Search within properties file and extract what we want.
    StringBuilder result = new StringBuilder();
    boolean insideSection = false;
    for (String line : content.split("\\r?\\n")) {
      line = line.trim();

      if (!insideSection) {
        if (line.equals(startSection)) {
          insideSection = true;
        }
        continue;
      }

      // After entering the section
      if (line.isEmpty() || line.startsWith("#")) {
        // End of section
        break;
      }

      int eq = line.indexOf('=');
      // A line without '=' or with nothing after it adds nothing.
      if (eq < 0 || eq >= line.length() - 1) {
        // Missing value
        continue;
      }
      // Retrieve the content and format it
      String content2 = line.substring(eq + 1);
      content2 = content2.replaceAll("\\{\\d+\\}", "");
      content2 = content2.replace("\\n", "");
      result.append(content2);
    }

    if (suffix != null && !suffix.isEmpty()) {
      result.append(suffix);
    }
    // Keep each non-whitespace character once.
    StringBuilder group = new StringBuilder();
    // Example: the values "Hi {0}" and "Hey\n" with suffix "!" give "Hi Hey!", which reduces to
    // "Hiey!".
    for (char a : result.toString().toCharArray()) {
      boolean isSpace = Character.isWhitespace(a);
      if (!isSpace && group.indexOf(String.valueOf(a)) < 0) {
        group.append(a);
      }
    }
    return group.toString();
  }
}
