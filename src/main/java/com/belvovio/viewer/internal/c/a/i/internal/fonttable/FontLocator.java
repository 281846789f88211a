package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.FontLoader;
import com.belvovio.viewer.internal.c.a.i.internal.fonts.FontDirectoryCollector;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Provides operating system-specific font management machanism.
 */
class FontLocator implements FontFileSystem {

    /**
     * Filled on the first call for OS type 1 and reused after that. The other OS types build their
     * arrays on every call.
     */
    private static String[] cachedFolders;

    /**
     * Returns the set of folders where fonts can resided.
     *
     * @return An array of folder paths.
     */
    @Override
    public final String[] getFontFolders() {
        switch (FontLoader.getOsType()) {
            case 0:
                return new String[]{FontLoader.getFontsDirectory()};

            case 1:
                // The folder search runs only once. Fonts folders created later are not picked up
                // until the cache is cleared.
                if (cachedFolders == null) {
                    findFontFolders();
                }

                return cachedFolders;

            case 2:
                return new String[]{"/Library/Fonts"};

            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    /**
     * Returns the default font type name to replace the unsupported one.
     *
     * @return Font name.
     */
    @Override
    public final String getDefaultFontName() {
        return "Times New Roman";
    }

    private static void findFontFolders() {

        // Only those of these folders that exist are added below. Home-relative entries depend on
        // expandHome finding a home directory.
        String[] presumablePaths = {
                "/usr/share/fonts",
                expandHome("~/.config/.fonts"),
                expandHome("~/.fonts"),
                "/usr/local/share/fonts",
                "/usr/X11R6/lib/X11/fonts"
        };

        ObjectList folders = new ObjectList(15);

        for (String fontPath : presumablePaths) {
            if (Directories.exists(fontPath)) {
                folders.addItem(fontPath);
            }
        }

        // The collector gets all of the presumed paths, including ones that do not exist, along
        // with the folders found so far.
        FontDirectoryCollector.collect(presumablePaths, folders);

        cachedFolders = (String[]) folders.toArray(new String[0]);
    }

    /**
     * Replaces a leading "~" with the home directory. For example, "~/.fonts" with home "/home/u"
     * becomes "/home/u/.fonts". If no home is found, the path is returned with the "~" still in
     * it.
     */
    private static String expandHome(String path) {
        // Leave unchanged if path not specified
        if (path.isEmpty()) {
            return path;
        }

        // Leave unchanged if path is not relative to home
        if (path.charAt(0) != '~') {
            return path;
        }

        // Try retrieve home directory path via system property
        String result = System.getProperty("user.home");

        // Try retrieve home directory path via environment variable
        if (result == null || result.isEmpty()) {
            result = System.getenv("HOME");
            if (result == null || result.isEmpty()) {
                return path;
            }
        }

        return result + path.substring(1);
    }
}
