// Stand-in for an absent class of the bundled engine: the font repository of the PDF engine (system fonts plus the folders given), used when Apache PDFBox draws text.
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.d.FontNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The font repository.
 */
public final class FontRepository {
    private static final Sources SOURCES = new Sources();

    private FontRepository() {
    }

    /**
     * Gets the font sources.
     *
     * @return the sources
     */
    public static Sources getSources() {
        return SOURCES;
    }

    /**
     * Checks that a font can be found.
     *
     * @param fontName the font or family name
     * @throws FontNotFoundException when no source holds the font
     */
    public static void findFont(final String fontName) {
        for (final PdfFontSource source : SOURCES) {
            if (source.contains(fontName)) {
                return;
            }
        }
        throw new FontNotFoundException("Font " + fontName + " cannot be found.");
    }

    /**
     * Finds the file of a font in the folder sources.
     *
     * @param fontName the font or family name
     * @return the file, or null
     */
    public static File findFile(final String fontName) {
        for (final PdfFontSource source : SOURCES) {
            final File file = source.findFile(fontName);
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    /**
     * The font sources, the system fonts first.
     */
    public static final class Sources implements Iterable<PdfFontSource> {
        private final List<PdfFontSource> items = new ArrayList<>();

        Sources() {
            this.items.add(new PdfSystemFontSource());
        }

        /** @param source the source to add */
        public synchronized void add(final PdfFontSource source) {
            this.items.add(source);
            if (source instanceof PdfFolderFontSource) {
                FolderFontMapper.install();
            }
        }

        /** Removes every source. */
        public synchronized void clear() {
            this.items.clear();
        }

        @Override
        public synchronized Iterator<PdfFontSource> iterator() {
            return new ArrayList<>(this.items).iterator();
        }
    }
}
