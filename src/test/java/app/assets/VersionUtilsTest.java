/*
 * Pins the comparison rule of VersionUtils.isNewerVersion: only major and minor decide, patch is
 * ignored, and absent or non-numeric parts count as zero.
 */
package app.assets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionUtilsTest {
  @Test
  public void majorOrMinorDecidesAndPatchIsIgnored() {
    assertTrue(VersionUtils.isNewerVersion("6.1.6", "7.0.0"));
    assertTrue(VersionUtils.isNewerVersion("6.1.6", "6.2.0"));
    // Only the patch differs, so 6.1.9 is not newer than 6.1.6.
    assertFalse(VersionUtils.isNewerVersion("6.1.6", "6.1.9"));
    assertFalse(VersionUtils.isNewerVersion("6.2.0", "6.1.9"));
    assertFalse(VersionUtils.isNewerVersion("7.0.0", "6.9.9"));
  }

  @Test
  public void missingOrNonNumericPartsCountAsZero() {
    assertTrue(VersionUtils.isNewerVersion("6", "6.1"));
    assertFalse(VersionUtils.isNewerVersion("6.0", "6"));
    // "6.beta" reads as 6.0, so 6.1 is newer.
    assertTrue(VersionUtils.isNewerVersion("6.beta", "6.1"));
    assertFalse(VersionUtils.isNewerVersion("6.1", "6.x"));
  }
}
