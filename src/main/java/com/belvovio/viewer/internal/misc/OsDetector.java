/*
 * Classifies the running platform into the family codes that FontDirectories.getDirectories
 * switches on.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.core.runtime.lib.system.globalization.Culture;
import com.belvovio.viewer.internal.core.runtime.system.lib.threading.ManagedThread;

public class OsDetector
{
    private static final Culture defaultLocale = ManagedThread.current().getCulture();
    private static final Culture newZealandLocale = new Culture("en-nz");

    // Returns 0 for Windows, 2 for macOS and 1 for everything else
    public static int getOsFamily()
    {
        // Platform name codes 0 through 3 all map to Windows, 6 maps to macOS, and every other
        // code maps to 1.
        switch (Platform.getPlatform().getPlatformName())
        {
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
