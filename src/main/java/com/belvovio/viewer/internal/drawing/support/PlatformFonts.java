/*
 * Answers platform questions used for font handling: a numeric platform kind, the Windows fonts
 * folder and resource streams; isUnixLike builds on getPlatformKind.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.extensions.ResourceLocator;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.io.PathHelper;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.threading.ThreadInfo;

public class PlatformFonts {

    private static String windowsFontsPath = "c:\\Windows\\Fonts";
    private static final CultureData currentCulture = ThreadInfo.current().getCulture();
    private static final CultureData defaultLocale = new CultureData("en-nz");

    public static Stream2 loadResource(String resource) {
        return ResourceLocator.locate(ResourceLocator.class, resource);
    }

    public static int getPlatformKind() {
        int platformId = Platform.getPlatform().getPlatformName();
        // Ids 0 to 3 all become 0, 4 becomes 1, 6 becomes 2 and 9 becomes 3; any other id, such as
        // 5, throws with the id in the message.
        switch (platformId) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 4:
                return 1;
            case 6:
                return 2;
            case 9:
                return 3;
            default:
                throw new UnsupportedOperationException("Unsupported Platform, pid: " + platformId);
        }
    }

    /**
     * Uses WINDIR plus "Fonts" when the variable is set, the fixed path when it is null, and an
     * empty string when reading it raises SecurityException.
     */
    public static String getFontsDirectory() {
        try {
            String winDir = Platform.getEnvironmentVariable("WINDIR");
            if (winDir == null)
                return windowsFontsPath;
            return PathHelper.combine(winDir, "Fonts");
        } catch (SecurityException ex) {
            return "";
        }
    }

    public static boolean isUnixLike() {
        // True only for kinds 1 and 2, that is platform ids 4 and 6; an unsupported id throws here
        // as well.
        return getPlatformKind() == 1 || getPlatformKind() == 2;
    }

}
