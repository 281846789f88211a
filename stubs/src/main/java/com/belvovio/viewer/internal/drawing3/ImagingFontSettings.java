// Stand-in for an absent class of the bundled engine: the font settings of the imaging engine (default
// font name, font folders).
package com.belvovio.viewer.internal.drawing3;

public final class ImagingFontSettings {

    private static volatile String defaultFontName;
    private static volatile String[] fontsFolders = new String[0];

    private ImagingFontSettings() {
    }

    public static void setDefaultFontName(final String name) {
        defaultFontName = name;
    }

    /** The font folders of the system. */
    public static String[] getDefaultFontsFolders() {
        String os = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
        if (os.contains("win")) {
            return new String[]{System.getenv().getOrDefault("WINDIR", "C:\\Windows") + "\\Fonts"};
        }
        if (os.contains("mac")) {
            return new String[]{"/Library/Fonts", "/System/Library/Fonts"};
        }
        return new String[]{"/usr/share/fonts", "/usr/local/share/fonts"};
    }

    public static void setFontsFolders(final String[] folders) {
        fontsFolders = folders.clone();
    }

    /** Forgets the folders and the default font. */
    public static void reset() {
        fontsFolders = new String[0];
        defaultFontName = null;
    }
}
