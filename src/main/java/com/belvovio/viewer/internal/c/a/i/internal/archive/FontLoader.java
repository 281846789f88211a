/*
 * Static helpers that load class-path resources and font files, classify the operating system,
 * list system font files, and switch the current thread's culture. Resources and font sources
 * addressed by a URL scheme are read fully into memory streams, while plain paths are opened as
 * file streams. Two cultures are captured when the class loads: the culture current at that time
 * and "en-nz". useDefaultLocale and useEnglishLocale switch the thread between these two.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UrlUtils;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.calendars2.DateTime;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.fontfiles.FontFileLister;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.parsing.ParserContext;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.parsing.PropertyId;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.IDictionary;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.impl.ManagedThread;

import java.io.IOException;
import java.io.InputStream;

public final class FontLoader {
    private static final DateTime defaultLocale;
    private static final DateTime englishLocale;

    /**
     * Resolved relative to the ToolMethod class; a missing resource and a failed read both end in
     * the same InvalidOperationException.
     */
    public static Stream2 loadResource(String name) {
        InputStream stream = ToolMethod.class.getResourceAsStream(name);
        if (stream == null) {
            throw new InvalidOperationException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{name}));
        } else {
            MemoryStream2 result = null;

            try {
                result = MemoryStream2.fromInputStream(stream);
            } catch (IOException ignored) {
                ;
            }

            if (result == null) {
                throw new InvalidOperationException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{name}));
            } else {
                return result;
            }
        }
    }

    /**
     * For names with a scheme, the content is copied into memory and the source stream is disposed
     * even if the copy fails; the position is reset to 0 so the caller reads from the start.
     */
    public static Stream2 openFontFile(String name) {
        if (UrlUtils.hasScheme(name)) {
            PropertyId parserContext = ParserContext.forPath(name).getRoot();
            MemoryStream2 result = new MemoryStream2();
            Stream2 fontStream = parserContext.getStream();

            try {
                ByteArrayUtil.copyStream(fontStream, result);
            } finally {
                if (fontStream != null) {
                    fontStream.dispose();
                }

            }

            result.setPosition(0L);
            return result;
        } else {
            return FileUtil.openRead(name);
        }
    }

    /**
     * Platform ids 0 to 3 map to 0, 6 maps to 2, and any other id maps to 1.
     */
    public static int getOsType() {
        switch(Environment2.getOperatingSystem().getPlatformId()) {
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

    /**
     * Adds each listed file keyed by itself, resolving relative names against the fonts directory.
     * Nothing is added when fontsDir has no value, and a SecurityException stops the listing
     * quietly while keeping the entries already added.
     */
    public static void collectFontFiles(IDictionary<String, String> fileMap) {
        String fontsDir = getFontsDirectory();
        if (ByteArrayUtil.hasValue(fontsDir)) {
            try {
                for (String file : new FontFileLister().list()) {
                    if (!FontUtils.isAbsolutePath(file)) {
                        file = UrlUtils.joinPaths(new String[]{fontsDir, file});
                    }

                    fileMap.set_Item(file, file);
                }
            } catch (SecurityException ignored) {
                ;
            }

        }
    }

    /**
     * Joins the WINDIR variable with "Fonts"; a SecurityException yields StringHelper.EMPTY
     * instead of propagating.
     */
    public static String getFontsDirectory() {
        try {
            return UrlUtils.joinPaths(new String[]{Environment2.getVariable("WINDIR"), "Fonts"});
        } catch (SecurityException ignored) {
            return StringHelper.EMPTY;
        }
    }

    public static int getRuntimeFlags() {
        return Environment2.getUserId();
    }

    /**
     * Sets both the culture and the UI culture of the calling thread only.
     */
    public static void setLocale(String name) {
        DateTime locale = new DateTime(name);
        ManagedThread current = ManagedThread.getCurrentThread();
        current.setCurrentCulture(locale);
        current.setCurrentUICulture(locale);
    }

    public static String getLocaleName() {
        return ManagedThread.getCurrentThread().getCurrentCulture().getName();
    }

    public static void useEnglishLocale() {
        ManagedThread current = ManagedThread.getCurrentThread();
        current.setCurrentCulture(englishLocale);
        current.setCurrentUICulture(englishLocale);
    }

    public static void useDefaultLocale() {
        ManagedThread current = ManagedThread.getCurrentThread();
        current.setCurrentCulture(defaultLocale);
        current.setCurrentUICulture(defaultLocale);
    }

    /**
     * Returns the whole text of the file at input, as read by FileUtil.readAllText.
     */
    public static String normalizePath(String input) {
        return FileUtil.readAllText(input);
    }

    private FontLoader() {
    }

    static {
        // Captured from whichever thread first initializes this class.
        defaultLocale = ManagedThread.getCurrentThread().getCurrentCulture();
        englishLocale = new DateTime("en-nz");
    }
}
