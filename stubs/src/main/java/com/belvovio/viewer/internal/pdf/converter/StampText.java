// Stand-in for an absent class of the bundled engine: formatted stamp text (text, colour, font, size) measured with Apache PDFBox fonts from the standard 14, the font folders given or the system's fonts.
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.c.a.ms.System.ApplicationException;
import com.belvovio.viewer.internal.pdf.FontRepository;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.FontMapper;
import org.apache.pdfbox.pdmodel.font.FontMapping;
import org.apache.pdfbox.pdmodel.font.FontMappers;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Formatted stamp text.
 */
public class StampText {
    private static final PDDocument MEASURING_DOCUMENT = new PDDocument();
    private static final java.util.Map<String, PDFont> MEASURING = new java.util.concurrent.ConcurrentHashMap<>();
    private final String text;
    private final Color color;
    private final String fontName;
    private final int encoding;
    private final boolean embed;
    private final float fontSize;
    private final File fontFile;
    private final TrueTypeFont systemFont;
    private final PDFont metrics;

    /**
     * Creates formatted text.
     *
     * @param text the text
     * @param color the colour
     * @param fontName the font name
     * @param encoding the encoding code
     * @param embed whether the font is embedded
     * @param fontSize the font size
     * @throws ApplicationException when the font cannot be found
     */
    public StampText(final String text, final Color color, final String fontName, final int encoding, final boolean embed, final float fontSize) {
        this.text = text == null ? "" : text;
        this.color = color == null ? Color.BLACK : color;
        this.fontName = fontName;
        this.encoding = encoding;
        this.embed = embed;
        this.fontSize = fontSize;
        if (Standard14Fonts.containsName(fontName)) {
            this.fontFile = null;
            this.systemFont = null;
            this.metrics = new PDType1Font(Standard14Fonts.getMappedFontName(fontName));
            return;
        }
        this.fontFile = FontRepository.findFile(fontName);
        if (this.fontFile != null) {
            this.systemFont = null;
        } else {
            final FontMapper mapper = FontMappers.instance();
            final FontMapping<TrueTypeFont> mapping = mapper.getTrueTypeFont(fontName, null);
            if (mapping == null || mapping.getFont() == null || mapping.isFallback()) {
                throw new ApplicationException();
            }
            this.systemFont = mapping.getFont();
        }
        this.metrics = null;
    }

    /**
     * Makes the PDFBox font for a document.
     *
     * @param document the document the font is used in
     * @return the font
     */
    public PDFont font(final PDDocument document) {
        if (this.metrics != null) {
            return this.metrics;
        }
        try {
            if (this.fontFile != null) {
                return PDType0Font.load(document, this.fontFile);
            }
            return PDType0Font.load(document, this.systemFont, this.embed);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private PDFont measuringFont() {
        if (this.metrics != null) {
            return this.metrics;
        }
        final String key = this.fontFile != null ? this.fontFile.getAbsolutePath() : this.fontName;
        return MEASURING.computeIfAbsent(key, name -> {
            try {
                return this.fontFile != null ? PDType0Font.load(MEASURING_DOCUMENT, this.fontFile)
                        : PDType0Font.load(MEASURING_DOCUMENT, this.systemFont, false);
            } catch (final IOException ex) {
                throw new UncheckedIOException(ex);
            }
        });
    }

    /** @return the text */
    public String getText() { return this.text; }

    /** @return the colour */
    public Color getColor() { return this.color; }

    /** @return the font size */
    public float getFontSize() { return this.fontSize; }

    /**
     * Gets the width of the text in points.
     *
     * @return the width
     */
    public float getTextWidth() {
        final PDFont font = measuringFont();
        float widest = 0f;
        for (final String line : this.text.split("\r\n|\r|\n", -1)) {
            widest = Math.max(widest, width(font, line));
        }
        return widest;
    }

    /**
     * Gets the height of the text in points.
     *
     * @return the height
     */
    public float getTextHeight() {
        final PDFont font = measuringFont();
        final float lineHeight = lineHeight(font);
        return lineHeight * this.text.split("\r\n|\r|\n", -1).length;
    }

    float lineHeight(final PDFont font) {
        final float ascent = font.getFontDescriptor() != null ? font.getFontDescriptor().getAscent() : 0f;
        final float descent = font.getFontDescriptor() != null ? font.getFontDescriptor().getDescent() : 0f;
        final float units = ascent - descent > 0 ? ascent - descent : 1000f;
        return units / 1000f * this.fontSize;
    }

    float width(final PDFont font, final String line) {
        try {
            return font.getStringWidth(clean(font, line)) / 1000f * this.fontSize;
        } catch (final IOException | IllegalArgumentException ex) {
            return line.length() * this.fontSize * 0.5f;
        }
    }

    static String clean(final PDFont font, final String line) {
        final StringBuilder result = new StringBuilder();
        line.codePoints().forEach(codePoint -> {
            final String glyph = new String(Character.toChars(codePoint));
            try {
                font.encode(glyph);
                result.append(glyph);
            } catch (final IOException | IllegalArgumentException ex) {
                result.append('?');
            }
        });
        return result.toString();
    }
}
