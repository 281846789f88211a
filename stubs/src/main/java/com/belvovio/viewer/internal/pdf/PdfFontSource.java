// Stand-in for an absent class of the bundled engine: a source of fonts for the PDF engine on Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import java.io.File;

/**
 * A source of fonts.
 */
public abstract class PdfFontSource {
    /**
     * Whether the source holds a font of the name.
     *
     * @param name the font or family name
     * @return true when found
     */
    public abstract boolean contains(String name);

    /**
     * Finds the file of a font, when the source has files.
     *
     * @param name the font or family name
     * @return the file, or null
     */
    public File findFile(final String name) {
        return null;
    }

    static String key(final String name) {
        return name == null ? "" : name.toLowerCase(java.util.Locale.ROOT).replaceAll("[\\s_-]", "");
    }
}
