// Stand-in for the Android launcher's implementation of app.platform.Platform (native banner and
// interstitial ads), which is not part of this project. It shows no native ad and does nothing;
// house ads stay allowed and no ad is recorded as seen.
package app.platform;

import java.util.Collection;
import java.util.Collections;

public class StandInPlatform implements Platform {
    @Override
    public void setActive(boolean active) {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Collection<String> adHistory() {
        return Collections.emptyList();
    }
}
