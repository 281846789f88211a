/*
 * Turns text items into PDF text operators on one content stream. writeGlyphRun chooses font flags
 * and a fallback font, then splits the text into runs. writeRun sets font, spacing, rendering mode
 * and colors before showing each string. Text objects are opened lazily by beginText and must be
 * closed by endText. Between those calls the writer tracks the current text matrix, the last
 * position and the pending show operator, so positionText can emit short relative moves instead of
 * a full matrix.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BitFlags;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing5.WordIterator;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class TextWriter {
    private final PdfContext context;
    private final ContentStream contentStream;
    private boolean inText;
    /**
     * X and Y of the last positioned run. They are compared against new positions to skip
     * redundant moves, and X is also advanced when a simple-font run writes nothing.
     */
    private float lineOffsetX;
    private float lastY;
    private Matrix2 textMatrix;
    /**
     * Show operator for the next string: "Tj" normally, or "'" when positionText chose a pure
     * vertical move.
     */
    private String pendingOperator;

    /**
     * Placed directly into the third matrix component of italic text matrices to slant the glyphs.
     */
    private static final float ITALIC_ANGLE = 0.34906584f;

    TextWriter(PdfContext context, ContentStream contentStream) {
        this.context = context;
        this.contentStream = contentStream;
    }

    void writeGlyphRun(TextItem item) {
        String t = expandTabs(item.getText());
        ImageOptions options = this.context.getOptions();
        // Flags come from the font table entry for the font name, or from the default flags when
        // the name is not listed.
        int fontFlags = options.getFontTable().containsFont(item.getFont().getName()) ? options.getFontTable().getFontIndex(item.getFont().getName()) : options.getDefaultFontFlags();
        boolean ascii = true;
        // With flag value 1 set, ASCII-only text also gets flag value 2 unless 4 or 2 is already
        // set. Without flag 1, the text is treated as ASCII whatever it contains.
        if (BitFlags.isSet(fontFlags, 1)) {
            ascii = !ByteArrayUtil.containsNonAscii(t);
            if (ascii && !BitFlags.isSet(fontFlags, 4) && !BitFlags.isSet(fontFlags, 2)) {
                fontFlags |= 2;
            }
        }
        TextFont f = item.getFont();
        // A single character without its own glyph switches the whole item to a fallback font.
        if (!isFontSupported(f, t)) {
            f = findFallbackFont(f, t);
        }
        PdfFontResource font = this.context.getFontFactory().create(f, ascii, fontFlags);
        // Font kind 1 writes the whole text as one run at scale 1; other kinds go token by token.
        if (item.getFont().getKind() == 1) {
            writeRun(t, font, item.getBounds(), 1.0f, ascii, item);
            return;
        }
        WordIterator iterator = new WordIterator(t);
        FloatPoint location = item.getBounds().copy();
        while (iterator.hasNext()) {
            WordIterator.Token token = iterator.getCurrentToken();
            if (!token.isWord()) {
                writeRun(token.getText(), font, location, 1.0f, ascii, item);
            } else {
                // Word tokens are upper-cased and scaled by the font's scale factor; non-word
                // tokens keep scale 1.
                writeRun(StringHelper.toUpper(token.getText()), font, location, item.getFont().getScale(), ascii, item);
            }
            // The advance uses the measured width of the original token, not of the upper-cased
            // string.
            location.setX(location.getX() + item.getFont().measureString(token.getText()));
        }
    }

    private void writeRun(String text, PdfFontResource font, FloatPoint position, float scaleX, boolean isSimple, TextItem item) {
        beginText();
        ContentWriter writer = this.context.getContentWriter();
        writer.setFont(font, item.getFont().getSize(), this.contentStream);
        writer.setCharSpacing(item.getSize(), this.contentStream);
        positionText(font, position, scaleX);
        boolean hasStroke = Color2.isNotEqualColor(item.getStrokePaint(), Color2.TRANSPARENT);
        // Bold fonts always take the stroke path, even when the stroke paint is transparent.
        boolean useStroke = font.isBold() ? true : hasStroke;
        // Modes follow the PDF Tr values: 0 fills only, 1 strokes only when the fill is
        // transparent, and 2 fills and strokes.
        if (!useStroke) {
            setRenderingMode(0);
            writer.setColor(item.getFill(), false, this.contentStream);
        } else {
            if (!Color2.isNotEqualColor(item.getFill(), Color2.TRANSPARENT)) {
                setRenderingMode(1);
            } else {
                setRenderingMode(2);
                writer.setColor(item.getFill(), false, this.contentStream);
            }
            boolean isOutlineTransparent = item.getStrokePaint().isEmpty();
            // Bold with an empty outline fakes weight with a line of size/30. For example, a
            // 12-point font gets a 0.4 width. The stroke color is the fill, or the stroke paint
            // only when the fill is transparent.
            if (font.isBold() && isOutlineTransparent) {
                float width = item.getFont().getSize() / 30.0f;
                this.contentStream.writeOperatorPairAndFlush("{0} w", ContentWriter2.formatNumber(width));
                writer.setColor(Color2.isNotEqualColor(item.getFill(), Color2.TRANSPARENT) ? item.getFill() : item.getStrokePaint(), true, this.contentStream);
            } else if (!isOutlineTransparent && font.isBold()) {
                this.contentStream.writeOperatorPairAndFlush("{0} w", ContentWriter2.formatNumber(item.getStrokeWidth()));
                writer.setColor(item.getStrokePaint(), true, this.contentStream);
            } else if (!isOutlineTransparent) {
                this.contentStream.writeOperatorPairAndFlush("{0} w", ContentWriter2.formatNumber(item.getStrokeWidth()));
                writer.setColor(item.getStrokePaint(), true, this.contentStream);
            }
        }
        // For simple fonts, a string that was not written, with zero char spacing, still advances
        // lineOffsetX by the item's width. Both paths then return.
        if (isSimple) {
            boolean isWritten = writeFontText(text, (PdfSimpleFont) font);
            boolean emulateSpace = item.getSize() != 0.0f;
            if (!isWritten && !emulateSpace) {
                this.lineOffsetX += item.getPosition().getWidth();
                return;
            }
            return;
        }
        // Non-simple fonts are cast to TrueTypeFont for the encoded path.
        writeEncodedText(text, (TrueTypeFont) font);
    }

    private void setRenderingMode(int value) {
        this.context.getContentWriter().setRenderingMode(value, this.contentStream);
    }

    private void positionText(PdfFontResource font, FloatPoint location, float scaleX) {
        Matrix2 matrix2 = createTextMatrix(font, location);
        matrix2.scale(scaleX, scaleX, 0);
        ContentWriter writer = this.context.getContentWriter();
        // Any shear or non-unit scale on either the new or the previous matrix forces a full Tm
        // and resets the tracking.
        if (!isUnskewed(matrix2) || !isUnskewed(this.textMatrix)) {
            writeTextMatrix(matrix2);
            updateLineOffset(matrix2);
            this.textMatrix = matrix2;
            return;
        }
        // The position matches the last run, so there is nothing to emit.
        if (matrix2.getTranslationX() == this.lineOffsetX && matrix2.getTranslationY() == this.lastY) {
            return;
        }
        // Deltas are measured from the stored matrix. y is negated when written because the text
        // matrix flips the y axis.
        float x = matrix2.getTranslationX() - this.textMatrix.getTranslationX();
        float y = matrix2.getTranslationY() - this.textMatrix.getTranslationY();
        // Pure vertical move: the leading is set only when it changed, and the next show uses "'".
        // For example, with leading 14, a move from y 100 to y 114 needs no TL.
        if (x == 0.0f) {
            if (y != writer.getState().getLeading()) {
                writer.setLeading(y, this.contentStream);
            }
            this.pendingOperator = "'";
        } else if (y == writer.getState().getLeading()) {
            this.contentStream.writeOperatorTripleAndFlush("{0} {1} Td", ContentWriter2.formatNumber(x), ContentWriter2.formatNumber(-y));
        } else {
            this.contentStream.writeOperatorTripleAndFlush("{0} {1} TD", ContentWriter2.formatNumber(x), ContentWriter2.formatNumber(-y));
            writer.getState().setLeading(y);
        }
        updateLineOffset(matrix2);
        this.textMatrix = matrix2;
    }

    private void writeTextMatrix(Matrix2 matrix) {
        this.contentStream.writeMatrixOperator(matrix, "Tm");
    }

    private static boolean isUnskewed(Matrix2 matrix2) {
        // True only for a unit X scale with flipped Y and no shear, that is [1 0 0 -1].
        return matrix2.getM11() == 1.0f && matrix2.getM12() == 0.0f && matrix2.getM21() == 0.0f && matrix2.getM22() == -1.0f;
    }

    private static Matrix2 createTextMatrix(PdfFontResource font, FloatPoint location) {
        return new Matrix2(1.0f, 0.0f, font.isItalic() ? ITALIC_ANGLE : 0.0f, -1.0f, location.getX(), location.getY());
    }

    private void updateLineOffset(Matrix2 matrix) {
        this.lineOffsetX = matrix.getTranslationX();
        this.lastY = matrix.getTranslationY();
    }

    /**
     * Repeated calls inside an open text object do nothing. Opening one resets the pending
     * operator and the text matrix.
     */
    void beginText() {
        if (this.inText) {
            return;
        }
        this.contentStream.writeRaw("BT");
        this.inText = true;
        this.pendingOperator = "Tj";
        this.textMatrix = new Matrix2();
    }

    void endText() {
        if (!this.inText) {
            return;
        }
        this.contentStream.writeRaw("ET");
        this.inText = false;
    }

    private boolean writeFontText(String text, PdfSimpleFont font) {
        String text2 = text;
        this.contentStream.writeString("(");
        if (StringHelper.indexOf(font.getName(), "MicrosoftNewTaiLue") != -1) {
            text2 = StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(text2,
                    "\u19b5", "\u19b5\u25cc"), "\u19b6", "\u19b6\u25cc"), "\u19b7", "\u19b7\u25cc"), "\u19ba",
                    "\u19ba\u25cc");
        }
        boolean isWritten = font.writeText(text2, this.contentStream.getWriter());
        this.contentStream.writeRaw(")");
        // The pending operator applies to this string only and then falls back to Tj.
        this.contentStream.writeRaw(this.pendingOperator);
        this.pendingOperator = "Tj";
        return isWritten;
    }

    /**
     * Any character mapping to the default glyph fails the check; empty text passes.
     */
    static boolean isFontSupported(TextFont font, String text) {
        int length = text.length();
        GlyphCollection glyphItem = font.getTrueTypeFont().getGlyphMapper();
        for (int i = 0; i < length; i++) {
            if (glyphItem.getGlyphOrDefault(text.charAt(i)).equals(glyphItem.getDefaultGlyph())) {
                return false;
            }
        }
        return true;
    }

    /**
     * For that one source name: specificFallback if found and covering the text, else lastResort.
     * Every other name tries minorFallback first, then specificFallback, then lastResort.
     * lastResort is returned without a coverage check.
     */
    public static TextFont findFallbackFont(TextFont font, String text) {
        TextFont specificFallback = null;
        FontCollection2 collection = FontCollection2.getInstance();
        // specificFallback is created only when findExactFont finds that family in the requested
        // style.
        if (collection.findExactFont("Arial Unicode MS", font.getStyle()) != null) {
            specificFallback = collection.createFont("Arial Unicode MS", font.getSize(), font.getStyle());
        }
        TextFont lastResort = collection.createFont("MS Gothic", font.getSize(), font.getStyle());
        TextFont minorFallback = collection.createFont("Times New Roman", font.getSize(), font.getStyle());
        if ("Arial".equals(font.getName())) {
            if (specificFallback != null && isFontSupported(specificFallback, text)) {
                return specificFallback;
            }
            return lastResort;
        } else if (isFontSupported(minorFallback, text)) {
            return minorFallback;
        } else {
            if (specificFallback != null && isFontSupported(specificFallback, text)) {
                return specificFallback;
            }
            return lastResort;
        }
    }

    private void writeEncodedText(String text, PdfFontBase font) {
        this.contentStream.writeString("(");
        // Gives the font the characters before the escaped string is written; for TrueTypeFont in
        // subset mode this looks up each glyph index.
        font.writeText(text);
        this.contentStream.writeEscaped(text);
        this.contentStream.writeRaw(")");
        this.contentStream.writeRaw(this.pendingOperator);
        this.pendingOperator = "Tj";
    }

    private String expandTabs(String text) {
        // Text without tabs is returned unchanged.
        if (StringHelper.indexOfChar(text, '\t') == -1) {
            return text;
        }
        TextBuilder spaces = new TextBuilder();
        // The mask reads the width as unsigned. Each tab becomes that many spaces rather than
        // padding to a tab stop; for example, width 4 turns "a\tb" into "a    b".
        long tabWidth = this.context.getOptions().getTabWidth() & 4294967295L;
        for (int i = 0; i < tabWidth; i++) {
            spaces.append(' ');
        }
        String spaceString = spaces.toString();
        TextBuilder builder = new TextBuilder();
        int length = text.length();
        for (int i2 = 0; i2 < length; i2++) {
            char ch = text.charAt(i2);
            if (ch == '\t') {
                builder.append(spaceString);
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
