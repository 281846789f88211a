/*
 * Holds two static cultures and maps the environment's platform id to a small code, which
 * SystemFontLocator uses to choose how it finds font directories.
 */
package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.ManagedThread;

public class PlatformInfo {
    private static final Culture culture = ManagedThread.current().getCulture();
    private static final Culture defaultLocale = new Culture("en-nz");


    public PlatformInfo() {

    }

    /**
     * Classifies the current platform: 0 for Windows, 1 for Unix-like systems, 2 for macOS.
     */
    public static int platformKind() {
        // Ids 0 to 3 give 0 and id 6 gives 2; any other id gives 1, so it takes the fontconfig
        // path.
        switch (EnvironmentInfo.getPlatform().getPlatformId()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
            default:
                return 1;
        }
    }
}
