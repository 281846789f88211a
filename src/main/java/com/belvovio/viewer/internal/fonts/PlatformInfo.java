/*
 * Maps the platform id from SpecialFolders.detectPlatform onto the three codes that
 * FontFolderLocator.getFontFolders switches on.
 */
package com.belvovio.viewer.internal.fonts;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.core.common.platform.util.globalization.CultureProvider;

public class PlatformInfo
{
    private static final Binder defaultCulture;
    private static final Binder enNzCulture;

    static {
        defaultCulture = CultureProvider.getInstance().getDefaultCulture();
        enNzCulture = new Binder("en-nz");
    }

    /// <summary>
    /// Returns 0 for Windows, 2 for macOS and 1 for other systems.
    /// </summary>
    public static int getPlatform() {
        // Ids 0 to 3 all become 0 and id 6 becomes 2. Any other id, unknown ones included, falls
        // through to 1, so only 0, 1 or 2 is ever returned.
        switch (SpecialFolders.detectPlatform().getPlatformId()) {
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
