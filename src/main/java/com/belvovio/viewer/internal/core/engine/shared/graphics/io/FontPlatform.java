/*
 * Reduces the detected platform to the three families used for font lookup, and holds the current
 * thread's culture and a fixed English culture.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.threading3.ManagedThread;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

public class FontPlatform {
    private static final CultureInfo2 defaultCulture = ManagedThread.getCurrent().getEncoding();
    private static final CultureInfo2 enCulture = new CultureInfo2("en-nz");

    // Returns 0 for Windows, 1 for Linux and other systems, 2 for macOS.
    public static int getOperatingSystem() {
        // Codes 0 to 3 collapse to 0 and code 6 to 2; every other code, including any new one,
        // falls to 1.
        switch (SystemFolders.detectPlatform().getPlatform()) {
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
