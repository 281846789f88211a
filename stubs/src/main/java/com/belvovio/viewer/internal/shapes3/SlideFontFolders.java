// Stand-in for an absent class of the bundled engine: the font folders used when slides are drawn (fonts registered with the JDK's graphics environment for POI's renderer).
package com.belvovio.viewer.internal.shapes3;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Font folders of the slide renderer.
 */
public final class SlideFontFolders {
    private static final Set<String> REGISTERED = new HashSet<>();

    private SlideFontFolders() {
    }

    /** Registers the TrueType and OpenType fonts found in the folders. */
    public static synchronized void registerFolders(final String[] folders) {
        if (folders == null) {
            return;
        }
        for (String folder : folders) {
            if (folder != null) {
                register(new File(folder));
            }
        }
    }

    private static void register(final File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                register(file);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            if ((name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"))
                    && REGISTERED.add(file.getAbsolutePath())) {
                try {
                    GraphicsEnvironment.getLocalGraphicsEnvironment()
                            .registerFont(Font.createFont(Font.TRUETYPE_FONT, file));
                } catch (FontFormatException | IOException e) {
                    REGISTERED.remove(file.getAbsolutePath());
                }
            }
        }
    }

    /** Forgets the folders already scanned, so that they are scanned again. */
    public static synchronized void clearCache() {
        REGISTERED.clear();
    }
}
