/*
 * Locates embedded resources and font folders: openResource reads a classpath resource fully into
 * a ByteStream, getPlatformType reduces the detected platform to a code of 0, 1 or 2, and the font
 * helpers join WINDIR or special folder 28 with fixed subfolders. addFontDirectories resolves
 * installed font entries against the WINDIR font path.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.support.MethodAnnotation;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding.UrlUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WindowsFonts;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for locating resources and font folders.
 */
public final class FontDirectories
{
    private static final Binder systemFonts = Binder.createInstance();
    private static final Binder userFonts = Binder.createInstance();

    /**
     * Opens an embedded resource.
     *
     * @param resourceName Resource name.
     * @return Stream with the resource data.
     */
    public static OutputSink openResource(String resourceName)
    {
        // Class.getResourceAsStream resolves a name without a leading slash in MethodAnnotation's
        // package, not at the classpath root.
        InputStream resourceAsStream = MethodAnnotation.class.getResourceAsStream(resourceName);
        if (resourceAsStream == null)
            throw new InvalidOperationException2(Strings.format("Cannot find resource '{0}'.", new Object[]{ resourceName }));
        ByteStream byteStream = null;
        try
        {
            byteStream = ByteStream.fromStream(resourceAsStream);
        }
        catch (IOException ignored)
        {
        }
        // A swallowed read failure leaves byteStream null, so it is reported with the same error
        // as a missing resource.
        if (byteStream == null)
            throw new InvalidOperationException2(Strings.format("Cannot find resource '{0}'.", new Object[]{ resourceName }));
        return byteStream;
    }

    public static int getPlatformType()
    {
        // test platform
        switch (SpecialFolders.detectPlatform().getPlatformId())
        {
            // Platform IDs 0 to 3 map to 0 and ID 6 maps to 2; every other ID falls through to the
            // checks below.
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
        }
        // ID 7 gives 1; any other unlisted ID gives 2 when the SystemVersion.plist file exists and
        // 1 otherwise.
        if (SpecialFolders.detectPlatform().getPlatformId() == 7)
            return 1;
        else if (FileOperations.fileExists("/System/Library/CoreServices/SystemVersion.plist"))
            // MAC
            return 2;
        else
            return 1;
    }

    public static void addFontDirectories(IDictionary<String, String> dictionary)
    {
        // get fonts path
        String fontDir = getWindowsFontDir();
        // When StreamUtils.isNotEmpty rejects the folder path, for example the empty string
        // getWindowsFontDir returns on a SecurityException, the dictionary is left untouched.
        if (!StreamUtils.isNotEmpty(fontDir))
            return;
        // A SecurityException while listing or adding fonts is swallowed, so entries stored before
        // it stay in the dictionary.
        try
        {
            // add fonts to collection
            for (String font : new WindowsFonts().getInstalledFonts())
            {
                // check is path relative
                String fontPath = font;
                // Absolute entries are kept as listed; relative ones are joined onto the Windows
                // font folder, and the resulting path is stored as both key and value.
                if (!PathUtils2.isAbsolute(fontPath))
                    fontPath = UrlUtils.joinPath(fontDir, fontPath);
                // save font
                dictionary.set_Item(fontPath, fontPath);
            }
        }
        catch (SecurityException ignored)
        {
        }
    }

    /**
     * Gets the Fonts folder under the WINDIR directory; returns an empty string if access is denied.
     */
    public static String getWindowsFontDir()
    {
        // Only SecurityException is caught here; any other failure from reading WINDIR or joining
        // the path reaches the caller.
        try
        {
            return UrlUtils.joinPath(SpecialFolders.getEnvironmentVariable("WINDIR"), "Fonts");
        }
        catch (SecurityException error)
        {
            return Strings.EMPTY;
        }
    }

    /**
     * Gets the Microsoft/Windows/Fonts path under special folder 28.
     *
     * @return The folder path, or an empty string ("") on failure.
     */
    public static String getFontsFolder()
    {
        try
        {
            // get fonts folder
            return UrlUtils.joinPath(SpecialFolders.getFolderPath(28), "Microsoft", "Windows", "Fonts");
        }
        catch (RuntimeException error)
        {
            return Strings.EMPTY;
        }
    }
}
