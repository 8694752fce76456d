/*
 * Compares dotted version strings by major and minor number only.
 */
package app.assets;

public class VersionUtils {
  /**
   * "6.1.6" against "6.2.0" gives true, but against "6.1.9" gives false, because the patch number
   * is ignored.
   */
  public static boolean isNewerVersion(String version1, String version2) {
    int[] v1 = parseVersion(version1);
    int[] v2 = parseVersion(version2);

    // Compare major
    if (v2[0] > v1[0]) {
      return true;
    }
    // Compare minor
    return v2[0] == v1[0] && v2[1] > v1[1];
  }

  /**
   * Missing or non-numeric parts read as 0, so "6.x" parses as 6.0.0.
   */
  private static int[] parseVersion(String version) {
    String[] parts = version.split("\\.");
    int[] result = new int[]{0, 0, 0};
    for (int i = 0; i < parts.length && i < 3; i++) {
      try {
        result[i] = Integer.parseInt(parts[i]);
      } catch (NumberFormatException e) {
        result[i] = 0;
      }
    }
    return result;
  }
}
