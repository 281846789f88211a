// Stand-in for an absent class of the bundled engine: the fonts a document renderer may use, read from a font file or folder given (TrueType, OpenType, Type 1) with the JDK's font loader.
package com.belvovio.viewer.internal.fonts3;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Fonts from a file or folder.
 */
public class DocumentFontsSubsystem {
    private final String path;
    private List<Font> fonts;

    /**
     * @param path a font file or a folder of fonts
     */
    public DocumentFontsSubsystem(final String path) {
        this.path = path;
    }

    /**
     * Gets the fonts read from the file or folder.
     *
     * @return the fonts
     */
    public synchronized List<Font> getFonts() {
        if (this.fonts == null) {
            final List<Font> found = new ArrayList<>();
            collect(new File(this.path), found, 0);
            this.fonts = Collections.unmodifiableList(found);
        }
        return this.fonts;
    }

    private static void collect(final File file, final List<Font> found, final int depth) {
        if (file.isDirectory()) {
            final File[] entries = file.listFiles();
            if (entries != null && depth < 8) {
                for (final File entry : entries) {
                    collect(entry, found, depth + 1);
                }
            }
            return;
        }
        final String lower = file.getName().toLowerCase(Locale.ROOT);
        try {
            if (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc")) {
                Collections.addAll(found, Font.createFonts(file));
            } else if (lower.endsWith(".pfb")) {
                found.add(Font.createFont(Font.TYPE1_FONT, file));
            }
        } catch (final Exception ex) {
            return;
        }
    }
}
