// Stand-in support class for the bundled engine's text layout: line wrapping and encodable text for Apache PDFBox fonts.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.util.List;

/**
 * Line wrapping for PDFBox fonts.
 */
final class TextFlow {
    private TextFlow() {
    }

    static String encodable(final PDFont font, final String text) {
        final StringBuilder result = new StringBuilder(text.length());
        int offset = 0;
        while (offset < text.length()) {
            final int codePoint = text.codePointAt(offset);
            final String glyph = new String(Character.toChars(codePoint));
            offset += Character.charCount(codePoint);
            if (Character.isISOControl(codePoint)) {
                result.append(' ');
                continue;
            }
            try {
                font.encode(glyph);
                result.append(glyph);
            } catch (final IOException | IllegalArgumentException ex) {
                result.append('?');
            }
        }
        return result.toString();
    }

    static float width(final PDFont font, final String text, final float size) {
        try {
            return font.getStringWidth(text) / 1000f * size;
        } catch (final IOException | IllegalArgumentException ex) {
            return text.length() * size * 0.5f;
        }
    }

    static void wrap(final String text, final PDFont font, final float size, final float maxWidth, final List<String> lines) {
        if (text.isEmpty()) {
            lines.add("");
            return;
        }
        final String[] words = text.split(" ", -1);
        StringBuilder line = new StringBuilder();
        for (final String word : words) {
            final String candidate = line.length() == 0 ? word : line + " " + word;
            if (width(font, candidate, size) <= maxWidth || line.length() == 0) {
                if (line.length() == 0 && width(font, word, size) > maxWidth) {
                    String rest = word;
                    while (!rest.isEmpty() && width(font, rest, size) > maxWidth) {
                        int cut = rest.length() - 1;
                        while (cut > 1 && width(font, rest.substring(0, cut), size) > maxWidth) {
                            cut--;
                        }
                        lines.add(rest.substring(0, cut));
                        rest = rest.substring(cut);
                    }
                    line = new StringBuilder(rest);
                } else {
                    line = new StringBuilder(candidate);
                }
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        lines.add(line.toString());
    }
}
