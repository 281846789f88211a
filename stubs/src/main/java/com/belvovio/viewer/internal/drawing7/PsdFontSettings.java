// Stand-in for an absent class of the bundled engine: the font folders of the PSD engine.
package com.belvovio.viewer.internal.drawing7;

public final class PsdFontSettings {

    private static volatile String[] fontsFolders = new String[0];

    private PsdFontSettings() {
    }

    public static void setFontsFolders(final String[] folders, final boolean recursive) {
        fontsFolders = folders.clone();
    }

    public static void reset() {
        fontsFolders = new String[0];
    }
}
