/*
 * Static helpers for platform lookups: font resource streams, a compact platform code, path
 * conversion, the Windows system and per-user font folders, a tick count, and the culture of the
 * current thread. The culture methods share two cultures fixed at class initialization: the
 * culture the initializing thread had then, and "en-nz". addFontFolder, resetToDefault and
 * resetCulture each set both the culture and the UI culture, so one call fully replaces what an
 * earlier one set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ResourceLoader;

public class FontPaths {

    /// <summary>
    /// The default path to the Windows fonts folder.
    /// </summary>
    private static String windowsFontDir = "c:\\Windows\\Fonts";

    /**
     * <p>
     * Defines a private constructor to prevent this utility class from being instantiated.
     * </p>
     */
    private FontPaths() {
        /* nothing to do */
    }

    /**
     * Resolves the name against ResourceLoader's class rather than this one.
     */
    public static Stream openFontResource(String fontName) {
        return ResourceLoader.getResourceStream(ResourceLoader.class, fontName);
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public static Stream loadFontStream(String fontName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Runtime ids 0 to 3 all map to 0, and 4, 6, 9 and 10 map to 1 to 4; any other id, such as 5,
     * throws.
     */
    public static int getPlatformId() {
        int pid = Environment2.getOSVersion().getPlatform();

        // map the runtime platform id to a compact platform code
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

            case 10:
                return 4;

            default:
                throw new UnsupportedOperationException("Unsupported Platform, pid: " + pid);
        }
    }

    public static String toNativePath(String path) {
        return File2.getFullPath(path);
    }

    public static String toForwardSlashes(String path) {
        // Only code 1 converts separators, so "a\\b" becomes "a/b"; other codes return the path as
        // is, and an unsupported platform throws from getPlatformId.
        return getPlatformId() == 1 ? path.replace("\\", "/") : path;
    }

    public static String getWindowsFontDir() {
        try {
            String res = Environment2.getEnvironmentVariable("WINDIR");

            // When WINDIR is unset the fixed default is returned; otherwise "Fonts" is combined
            // onto its value.
            if (res == null) {
                return windowsFontDir;
            } else {
                return PathUtils2.combine(res, "Fonts");
            }
        } catch (SecurityException err) {
            // A SecurityException while reading the variable yields an empty string, not null.
            return "";
        }
    }

    public static String getUserFontDir() {
        try {
            String homeDir = Environment2.getEnvironmentVariable("USERPROFILE");

            // A missing USERPROFILE falls back to the Java user home.
            if (homeDir == null) {
                // fall back to the Java user home
                homeDir = System.getProperty("user.home");
            }

            // The subfolder uses backslashes whatever the platform.
            return PathUtils2.combine(homeDir, "APPDATA\\LOCAL\\MICROSOFT\\WINDOWS\\FONTS");
        } catch (SecurityException err) {
            return "";
        }
    }

    public static int getSystemValue() {
        return Environment2.getTickCount();
    }

    /**
     * Captured once, from whichever thread first initializes this class, and later restored by
     * resetCulture.
     */
    private static final CultureInfo2 defaultFontCache = ManagedThread.current().getCulture();
    private static final CultureInfo2 nzCulture = new CultureInfo2("en-nz");

    public static void addFontFolder(String tempStreamDir) {
        // The argument is used as a culture name.
        CultureInfo2 culture = new CultureInfo2(tempStreamDir);
        ManagedThread.current().setCulture(culture);
        ManagedThread.current().setUICulture(culture);
    }

    public static String getDefaultFolder() {
        return ManagedThread.current().getCulture().getName();
    }


    /// <summary>
    /// Sets the current thread's culture and UI culture to "en-nz".
    /// </summary>
    public static void resetToDefault() {
        ManagedThread.current().setCulture(nzCulture);
        ManagedThread.current().setUICulture(nzCulture);
    }

    public static void resetCulture() {
        // Both cultures return to the one captured at initialization, even if the UI culture was
        // different then.
        ManagedThread.current().setCulture(defaultFontCache);
        ManagedThread.current().setUICulture(defaultFontCache);
    }


}
