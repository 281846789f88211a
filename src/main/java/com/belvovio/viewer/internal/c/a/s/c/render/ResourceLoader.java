/*
 * Loads named resources as streams resolved relative to the ResourceLocator class, turning a
 * missing resource into an ImageFormatException instead of a null return.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.engine.shared.common.resources.ResourceLocator;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.threading3.ManagedThread;

public class ResourceLoader {
    /**
     * Read once during class initialization, from whichever thread first loads this class.
     */
    private static final CultureInfo2 defaultLocale = ManagedThread.getCurrent().getEncoding();
    private static final CultureInfo2 fallbackLocale = new CultureInfo2("en-nz");

    public static AsyncStream getResource(String name) {
        Class<?> rootType = ResourceLocator.class;

        AsyncStream result = ResourceLocator.loadResource(rootType, name);
        // A null stream from loadResource means the name was not found.
        if (result == null) {
            throw new ImageFormatException(StringUtil.format("Cannot find resource '{0}'.", name));
        }

        return result;
    }
}
