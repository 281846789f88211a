/*
 * Gathers environment helpers for the rendering code: loading resource and file streams, mapping
 * the platform id to a small kind code, listing font files, and switching the culture held by
 * RegisteredWaitTask. Two cultures are fixed when the class is initialized: the culture current at
 * that moment and a fixed "en-nz" culture. setCulture, useNzCulture and useDefaultCulture each set
 * both the current and the UI culture, so formatting and UI lookups change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.PathResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontnames.FontNameProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.pool.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pool.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.generics.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.RegisteredWaitTask;

import java.io.IOException;
import java.io.InputStream;

public final class FontResources {
    /**
     * Captured once in the static initializer, so useDefaultCulture restores the culture that was
     * current when this class was first loaded, not the one current before a later setCulture or
     * useNzCulture call.
     */
    private static final CultureInfo3 defaultCulture;
    private static final CultureInfo3 nzCulture;

    private FontResources() {
    }

    static {
        defaultCulture = RegisteredWaitTask.getInstance().getCurrentCulture();
        nzCulture = new CultureInfo3("en-nz");
    }

    public static Stream2 loadResource(String key) {
        // Class.getResourceAsStream resolves a relative key against ToolMethod's package and a key
        // starting with "/" from the classpath root.
        InputStream stream = ToolMethod.class.getResourceAsStream(key);
        if (stream == null) {
            throw new InvalidOperationException(StringUtils.format("Cannot find resource '{0}'.", new Object[]{key}));
        } else {
            MemoryStream2 outputStream = null;

            // A read failure is swallowed here and leaves outputStream null, so it surfaces below
            // as the same "Cannot find resource" error as a missing resource.
            try {
                outputStream = MemoryStream2.fromInputStream(stream);
            } catch (IOException e) {
            }

            if (outputStream == null) {
                throw new InvalidOperationException(StringUtils.format("Cannot find resource '{0}'.", new Object[]{key}));
            } else {
                return outputStream;
            }
        }
    }

    public static Stream2 loadFromPath(String pathToFile) {
        // Embedded paths are copied whole into a memory stream, so the caller gets a seekable
        // stream that no longer depends on the image source; other paths are opened directly from
        // the file system.
        if (PathResolver.isEmbedded(pathToFile)) {
            ImageLoader imageLoader = ImageLoader.open(pathToFile);
            ImageSource source = imageLoader.getImage();

            MemoryStream2 output = new MemoryStream2();
            Stream2 input = source.getStream();
            try {
                ByteConverter2.copyStream(input, output);
            } finally {
                if (input != null) {
                    input.dispose();
                }
            }

            // Rewinds after the copy, otherwise the caller would start reading at the end and see
            // no data.
            output.setPosition(0L);
            return output;
        } else {
            return FileUtils.openStream(pathToFile);
        }
    }

    public static int getPlatformKind() {
        // Platform ids 0 to 3 map to 0, id 6 maps to 2, and every other id, such as 4 or 5, maps
        // to 1.
        switch (PlatformInfo.getCurrent().getPlatformId()) {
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

    public static void fillFontNames(ColorBlend<String, String> destination) {
        String fontsDir = getFontsDirectory();
        // When ByteConverter2.hasValue rejects the directory nothing is added and destination is
        // left unchanged.
        if (ByteConverter2.hasValue(fontsDir)) {
            try {
                FontNameProvider fontNames = new FontNameProvider();

                // Relative names are joined to the fonts directory and rooted names are kept as
                // they are; each resulting path is stored as both key and value.
                for (String font : fontNames.getNames()) {
                    String rooted = font;
                    if (!PathUtils2.isRooted(rooted)) {
                        rooted = PathResolver.combine(new String[]{fontsDir, font});
                    }

                    destination.set_Item(rooted, rooted);
                }
            } catch (SecurityException e) {
            }

        }
    }

    public static String getFontsDirectory() {
        try {
            // Joins the WINDIR environment variable with "Fonts"; when reading the environment
            // raises a SecurityException, StringUtils.EMPTY is returned instead of throwing.
            return PathResolver.combine(new String[]{PlatformInfo.getEnvironmentVariable("WINDIR"), "Fonts"});
        } catch (SecurityException e) {
            return StringUtils.EMPTY;
        }
    }

    public static int getOsVersion() {
        return PlatformInfo.getSystemVersion();
    }

    public static void setCulture(String name) {
        CultureInfo3 culture = new CultureInfo3(name);
        RegisteredWaitTask registered = RegisteredWaitTask.getInstance();
        registered.setCurrentCulture(culture);
        registered.setUICulture(culture);
    }

    public static String getCultureName() {
        return RegisteredWaitTask.getInstance().getCurrentCulture().getName();
    }

    public static String getFontName(String fontFilePath) {
        return FileUtils.getName(fontFilePath);
    }

    public static void useNzCulture() {
        RegisteredWaitTask registered = RegisteredWaitTask.getInstance();
        registered.setCurrentCulture(nzCulture);
        registered.setUICulture(nzCulture);
    }

    public static void useDefaultCulture() {
        RegisteredWaitTask registered = RegisteredWaitTask.getInstance();
        registered.setCurrentCulture(defaultCulture);
        registered.setUICulture(defaultCulture);
    }
}
