/*
 * Picks the folders to search for font files from the platform id given by FontPaths, and names a
 * fixed default font. For id 0 it returns the Windows and user font directories unchecked. For ids
 * 1 and 2 it filters a fixed list of Mac and Linux paths, plus a .fonts folder under an
 * environment folder, down to the directories that exist. Any other id fails with
 * InitializationException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;

/**
 * Implementation of font locator based on current platform.
 */
public class PlatformFontLocator implements FontLocator {

    /**
     * These candidates are checked in this order and the result keeps that order; entries are used
     * exactly as written.
     */
    private static final String[] unixFontFolders = new String[]{
            // mac folder
            "/Library/Fonts",
            "/System/Library/Fonts",
            "/System/Library/Fonts/Supplemental",
            "/System Folder/Fonts",

            // linux locations
            "/usr/share/fonts",
            "/usr/share/fonts/truetype/msttcorefonts",
            "/usr/share/fonts/msttcore",
            "~/.fonts",
            "/usr/local/share/fonts",
            "/usr/X11R6/lib/X11/fonts",
            "/usr/openwin/lib/X11/fonts/TrueType",
    };

    @Override
    public String[] getFontFolders() {
        switch (FontPaths.getPlatformId()) {
            case 0:
                return new String[]{
                        FontPaths.getWindowsFontDir(),
                        FontPaths.getUserFontDir()
                };

            case 1:
            case 2:
                // This copies into a fresh list, so the shared static array is not changed when
                // the extra folder is added.
                GenericList<String> folders = new GenericList<>(ArrayUtil.asEnumerable(PlatformFontLocator.unixFontFolders));

                // This adds a .fonts folder under the path from Environment2.getFolderPath(5) as
                // the last candidate.
                folders.addItem(PathUtils2.combine(
                        Environment2.getFolderPath(5),
                        ".fonts"));

                // keep only the folders that exist on this machine
                GenericList<String> existingFolders = new GenericList<>();
                // If only /usr/share/fonts exists, the result is a one-element array; if no
                // candidate exists, it is an empty array, not null.
                for (String folder : folders) {
                    if (Directory3.exists(folder)) {
                        existingFolders.addItem(folder);
                    }
                }

                return existingFolders.toArray(new String[0]);

            default:
                // Platform ids other than 0, 1 and 2 end here.
                throw new InitializationException("Unknown operating system.");
        }
    }

    /**
     * Returns default font name.
     */
    public String getDefaultFontName() {
        // The same name is returned on every platform, whether or not the font is present in the
        // folders found above.
        return "Times New Roman";
    }

}
