/*
 * Gives font code access to platform facts: a bundled resource stream, a small code for the
 * running OS and the system fonts directory.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;
import com.belvovio.viewer.internal.vendor.engine.core.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.vendor.engine.core.internal.io6.PathUtil;
import com.belvovio.viewer.internal.vendor.engine.core.internal.io6.Stream;
import com.belvovio.viewer.internal.c.a.n.internal.threading.ManagedThread;
import com.belvovio.viewer.internal.vendor.engine.core.internal.util.ResourceLoader;

public class FontEnvironment {
    private static String windowsFontsPath = "c:\\Windows\\Fonts";
    /**
     * Captured once, when the class loads, from the culture of the thread that first touches the
     * class.
     */
    private static final CultureInfo defaultCulture = ManagedThread.current().getCurrentCulture();
    private static final CultureInfo nzCulture = new CultureInfo("en-nz");

    public static Stream loadResource(String name) {
        return ResourceLoader.load(ResourceLoader.class, name);
    }

    /**
     * Collapses the OS platform id into four codes: ids 0 to 3 give 0, 4 gives 1, 6 gives 2 and 9
     * gives 3. Any other id, such as 5, throws.
     */
    public static int getPlatformCode() {
        int pid = PlatformInfo.detectOs().getPlatformId();
        switch (pid) {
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
                throw new UnsupportedOperationException("Unsupported Platform, pid: " + pid);
        }
    }

    /**
     * Joins the WINDIR value with "Fonts". When WINDIR is unset it returns the fixed default path,
     * and when reading the variable raises a SecurityException it returns an empty string, so
     * callers must handle both results.
     */
    public static String getFontsDirectory() {
        try {
            String windir = PlatformInfo.getEnvironmentVariable("WINDIR");
            if (windir == null) {
                return windowsFontsPath;
            }
            return PathUtil.combine(windir, "Fonts");
        } catch (SecurityException e) {
            return "";
        }
    }
}
