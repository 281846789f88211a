/*
 * Groups static helpers for locating resources, reading platform details and switching the current
 * thread's culture. The culture methods work as a set: setCulture applies any locale, resetCulture
 * applies a fixed one, and restoreCulture returns to the culture captured when the class was first
 * loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;
import com.belvovio.viewer.internal.threading2.ManagedThread;

public class FontResources {

    /**
     * Captured once during class initialization from whichever thread first loads this class.
     * restoreCulture always returns to this value, not to the culture that was active just before
     * a change.
     */
    private static final CultureInfo2 currentCulture = ManagedThread.current().getCulture();
    /**
     * The fixed culture that resetCulture applies.
     */
    private static final CultureInfo2 enNzCulture = new CultureInfo2("en-nz");

    public static Stream openResource(String name) {
        // Resolves names through this class's own resource loader.
        return openResourceWith(name, TypeHelper.getType(FontResources.class).getResourceLoader());
    }

    /**
     * Opens a stream for a resource
     *
     * @param name       Resource full name.
     * @param fileLoader Resource loader.
     * @return Resource stream; an exception is thrown when the resource is not found.
     */
    public static Stream openResourceWith(String name, ResourceLoader fileLoader) {
        Stream resourceStream = fileLoader.getResourceStream(name);
        // A missing resource throws with its name in the message rather than returning null, so
        // callers never receive a null stream.
        if (resourceStream == null) {
            throw new InitializationException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{name}));
        }

        return resourceStream;
    }

    public static int getPlatformType() {
        // maps the operating system platform id to a font platform id
        switch (Environment2.getOSVersion().getPlatform()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;

            // Only platform value 6 maps to 2. Values 4 and 5, anything above 6 and any negative
            // value all fall to the default of 1.
            case 6:
                return 2;

            default:
                return 1;
        }
    }

    public static String getWindowsFontsDir() {
        try {
            String windir = Environment2.getEnvironmentVariable("WINDIR");
            return PathUtils2.combine(windir, "Fonts");
        } catch (SecurityException ex) {
            return StringHelper.EMPTY;
        }
    }

    public static int getPageSize() {
        return Environment2.getSystemPageSize();
    }

    public static void setCulture(String locale) {
        CultureInfo2 ci = new CultureInfo2(locale);
        // Both the formatting culture and the UI culture change, and only on the calling thread.
        ManagedThread.current().setCulture(ci);
        ManagedThread.current().setUICulture(ci);
    }

    public static String getCulture() {
        return ManagedThread.current().getCulture().getName();
    }

    public static void resetCulture() {
        ManagedThread.current().setCulture(enNzCulture);
        ManagedThread.current().setUICulture(enNzCulture);
    }

    public static void restoreCulture() {
        ManagedThread.current().setCulture(currentCulture);
        ManagedThread.current().setUICulture(currentCulture);
    }

    public static String getFileName(String filePath) {
        return File2.getFileName(filePath);
    }
}
