// Stand-in for an absent class of the bundled engine: the system font source, read from the JDK's font list and PDFBox's standard 14 fonts.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashSet;
import java.util.Set;

/**
 * The fonts installed in the system.
 */
public class PdfSystemFontSource extends PdfFontSource {
    private Set<String> names;

    private synchronized Set<String> names() {
        if (this.names == null) {
            final Set<String> found = new HashSet<>();
            final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            for (final String family : environment.getAvailableFontFamilyNames()) {
                found.add(key(family));
            }
            for (final Font font : environment.getAllFonts()) {
                found.add(key(font.getFontName()));
            }
            for (final Standard14Fonts.FontName name : Standard14Fonts.FontName.values()) {
                found.add(key(name.getName()));
            }
            this.names = found;
        }
        return this.names;
    }

    @Override
    public boolean contains(final String name) {
        return Standard14Fonts.containsName(name) || names().contains(key(name));
    }
}
