package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.common.drawing.rendering.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextTokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.encoding.MapUtils;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;

/**
 * Writes text elements into PDF content streams.
 *
 * Handles simple (TrueType) and composite (Type0/Unicode) font encoding,
 * text rendering modes, word-level layout, tab expansion, and last-position tracking.
 */
class TextRunWriter {

    /**
     * Arial Unicode MS is looked up once for the whole process, even when it is not found. The
     * cached font keeps the size and style of the first request that triggered the lookup.
     */
    private static boolean arialLookedUp = false;
    private static TextMeasure arialUnicodeFont = null;

    private final PdfWriteContext pageContext;
    private final ContentStreamObject contentWriter;

    /**
     * True between a written BT and its ET. beginText and endText check it so that repeated calls
     * emit each operator only once.
     */
    private boolean textOpen;
    /**
     * lastX/lastY hold the translation of the last text position. positionText skips output when a
     * new segment starts exactly here.
     */
    private double lastX;
    private double lastY;
    /**
     * Translation of the previous line start. Relative Td/TD moves are computed from it, so it
     * must match what the content stream already holds.
     */
    private Matrix2 lastMatrix;
    /**
     * Operator used to show the next string: normally "Tj", or "'" right after a pure vertical
     * move set up through the leading.
     */
    private String lastOperator;

    /**
     * Creates a text run writer backed by the shared PDF export state.
     *
     * @param pageContext the write context containing font resources, the chosen font, and object registry
     * @param contentWriter the output writer that receives emitted PDF drawing operations
     */
    TextRunWriter(PdfWriteContext pageContext, ContentStreamObject contentWriter) {
        this.pageContext = pageContext;
        this.contentWriter = contentWriter;
    }

    /**
     * Writes a PDF text element.
     *
     * @param element The TextElement object representing the text to write.
     */
    void writeText(TextElement3 element) {
        // Expand tabs if necessary
        String text = this.expandTabs(element.getText());

        // Encoding for current font
        boolean isComposite = true;
        // Encoding is a bit set. A per-font setting overrides the page-wide value.
        int encoding = 0;
        PdfSettings options = this.pageContext.getSettings();
        if (options.getImageOptions().hasFont(element.getFont().getFontName())) {
            encoding = options.getImageOptions().getFontEncoding(element.getFont().getFontName());
        } else {
            encoding = options.getPageMode();
        }

        // When using global font encoding the check for composite fonts must be done first
        if (MapUtils.hasFlags(encoding, 1)) {
            // Check text for non-Ascii characters, locate a font supporting them if required
            isComposite = !StreamUtils.isAscii(text);
            // Non-ASCII text under flag 1 gains flag 2, unless flag 2 or flag 4 is already set.
            // Outside flag 1, isComposite stays true.
            if (isComposite && !MapUtils.hasFlags(encoding, 4) && !MapUtils.hasFlags(encoding, 2)) {
                encoding |= 2;
            }
        }

        // Check if required font + style can encode all characters
        TextMeasure font = element.getFont();
        // Only the glyph lookup moves to the fallback font. Size, spacing and word measuring below
        // still use the element's own font.
        if (!TextRunWriter.canEncode(font, text)) {
            font = TextRunWriter.chooseFallbackFont(font, text);
        }

        // Get the font with required properties
        PdfFont pdfFont = this.pageContext.getFontResources().getOrCreateFont(font, isComposite, encoding);

        // Measure mode 1 writes the whole text as one unscaled segment. Any other mode writes word
        // by word, each word at its measured x.
        if (element.getFont().getMeasureMode() == 1) {
            this.writeSegment(text, pdfFont, element.getPosition(), 1f, isComposite, element);
        } else {
            TextTokenizer tokenizer = new TextTokenizer(text);
            // After each word this vector advances by the word's measured width, so every segment
            // starts where the previous one ended.
            Vector3 position = element.getPosition();
            while (tokenizer.hasNext()) {
                TextTokenizer.Word2 word = tokenizer.getCurrentWord();
                if (!word.isWordChar()) {
                    this.writeSegment(word.getText(), pdfFont, position, 1f, isComposite, element);
                } else {
                    // Only word characters are normalized and stretched by the width scale.
                    // Separators keep scale 1.
                    this.writeSegment(Strings.normalize(word.getText()), pdfFont, position,
                            element.getFont().getWidthScale(), isComposite, element);
                }
                // The advance measures the original, un-normalized word with the element font, not
                // with the fallback font.
                position.setX(position.getX() + element.getFont().measureString(word.getText()));
            }
        }
    }

    /**
     * Writes a segment of text to the PDF document.
     *
     * @param text      The text to be rendered
     * @param font      The PDF font to be used
     * @param position  The position of the text
     * @param widthScale    The width scale of the text (horizontal stretch coefficient)
     * @param isComposite   Whether the current font is composite
     * @param element       The owner text element
     */
    private void writeSegment(String text, PdfFont font, Vector3 position, float widthScale, boolean isComposite, TextElement3 element) {
        // Segments of one element share a single BT block, because beginText does nothing while
        // text is open.
        this.beginText();

        // Select the font
        ObjectRegistry registry = this.pageContext.getRegistry();
        TextMeasure measure = element.getFont();
        registry.setFont(font, measure.getSize(), this.contentWriter);
        registry.setCharSpacing(element.getSpacing(), this.contentWriter);

        // Positioning text
        this.positionText(font, position,widthScale);

        // Text rendering mode
        boolean isNeedOutline = Color2.isNotEqual(element.getStrokeBrush(), Color2.Empty);
        // Italic fonts always take the outlined path, even with an empty stroke brush. Modes: 0
        // fill, 1 stroke, 2 fill and stroke.
        isNeedOutline |= font.isItalic();
        if (!isNeedOutline) {
            this.setRenderMode(0);
            registry.setBrush(element.getFillBrush(), false, this.contentWriter);
        } else {
            if (Color2.isNotEqual(element.getFillBrush(), Color2.Empty)) {
                this.setRenderMode(2);
                registry.setBrush(element.getFillBrush(), false, this.contentWriter);
            } else {
                this.setRenderMode(1);
            }

            // No outline width for small font sizes
            if (measure.getSize() < 5) {
                element.setOutlineWidth(0);
            }

            // Set stroke width and color if required
            boolean isStrokeEmpty = element.getStrokeBrush().isEmpty();
            // Italic text with no stroke brush gets a stroke width of size/30 (size 15 gives 0.5).
            // It is stroked in the fill brush when one is set.
            if (font.isItalic() && isStrokeEmpty) {
                float strokeDepth = measure.getSize() / 30f;
                this.contentWriter.writeOperands("{0} w", PdfStreamWriter.formatFloat(strokeDepth));
                registry.setBrush(Color2.isNotEqual(element.getFillBrush(), Color2.Empty) ? element.getFillBrush() : element.getStrokeBrush(), true, this.contentWriter);
            } else if (!isStrokeEmpty && font.isItalic()) {
                this.contentWriter.writeOperands("{0} w", PdfStreamWriter.formatFloat(element.getOutlineWidth()));
                registry.setBrush(element.getStrokeBrush(), true, this.contentWriter);
            } else if (!isStrokeEmpty) {
                this.contentWriter.writeOperands("{0} w", PdfStreamWriter.formatFloat(element.getOutlineWidth()));
                registry.setBrush(element.getStrokeBrush(), true, this.contentWriter);
            }
        }

        // Writing text
        if (isComposite) {
            // Write encoded string
            boolean needShow = this.writeEncodedText(text, (Type0FontWriter)font);

            // Advance the last X position unless glyphs were missing or spacing is set
            boolean isNeedUpdate = false;
            if (needShow || element.getSpacing() != 0) {
                isNeedUpdate = true;
            }
            // Moving lastX to the text's end lets a following segment that starts there (x 100 +
            // width 40 = 140, same y) skip positioning.
            if (!isNeedUpdate) {
                this.lastX += element.getSize().getWidth();
            }
        } else {
            this.writeSimpleText(text, (TrueTypeFontWriter)font);
        }
    }

    /**
     * Writes the PDF text begin operator (BT).
     */
    void beginText() {
        // Idempotent, so nested or repeated calls never emit a second BT.
        if (this.textOpen == true) {
            return;
        }

        this.contentWriter.writeOperator("BT");
        textOpen = true;
        // A fresh BT resets the line matrix, so relative moves start from a new lastMatrix and the
        // next string uses plain Tj.
        lastOperator = "Tj";
        lastMatrix = new Matrix2();
    }

    /**
     * Writes the PDF text end operator (ET).
     */
    void endText() {
        // Idempotent. lastX/lastY survive the ET.
        if (this.textOpen == false) {
            return;
        }

        contentWriter.writeOperator("ET");
        this.textOpen = false;
    }

    /**
     * Writes positioning of text.
     *
     * @param font The PDF font to be used for writing text.
     * @param position The position where the text should be written.
     * @param widthScale The scaling factor for the width of the text.
     */
    private void positionText(PdfFont font, Vector3 position, float widthScale) {
        // Create text matrix with coordinates and angle
        Matrix2 matrix = textMatrixFor(font, position);
        // Prepending applies the stretch in text space. A scale of 1.2 turns a and d into 1.2 and
        // -1.2, leaves tx/ty unchanged, and forces an absolute Tm.
        matrix.scale(widthScale, widthScale, MatrixOrder.Prepend);

        // Optimization for relative positioning with matrices without skew/rotations
        if (TextRunWriter.isIdentity(matrix) && TextRunWriter.isIdentity(this.lastMatrix)) {
            // Do not write anything if we already are in correct position
            if (matrix.getTx() == this.lastX && matrix.getTy() == this.lastY) {
                return;
            }

            // Calculate relative coordinates and shift text by (x, -y)
            double dx = matrix.getTx() - this.lastMatrix.getTx();
            double dy = matrix.getTy() - this.lastMatrix.getTy();
            // A pure vertical move stores dy as the leading and shows the next string with "'",
            // which moves down by the leading before drawing.
            if (dx == 0) {
                if (dy != pageContext.getRegistry().getTextState().getLeading()) {
                    pageContext.getRegistry().setLeading(dy, this.contentWriter);
                }
                lastOperator = "'";
            } else if (dy == pageContext.getRegistry().getTextState().getLeading()) {
                // The current leading already equals dy, so Td moves without changing it.
                this.contentWriter.writeOperandsTriple("{0} {1} Td", PdfStreamWriter.formatDouble(dx), PdfStreamWriter.formatDouble(-dy));
            } else {
                // TD also sets the leading to dy in the viewer, so only the tracked text state is
                // updated and no TL is written.
                this.contentWriter.writeOperandsTriple("{0} {1} TD", PdfStreamWriter.formatDouble(dx), PdfStreamWriter.formatDouble(-dy));
                pageContext.getRegistry().getTextState().setLeading(dy);
            }

            // Update lines and return
            this.updateLastPosition(matrix);
            // Later dx/dy are measured from this line start.
            this.lastMatrix = matrix;
            return;
        }

        // Set the position using text matrix
        this.writeTextMatrix(matrix);
        this.updateLastPosition(matrix);
        this.lastMatrix = matrix;
    }

    /**
     * Writes the text matrix operator (Tm).
     *
     * @param matrix The text matrix to be written.
     */
    private void writeTextMatrix(Matrix2 matrix) {
        this.contentWriter.writeColor(matrix, "Tm");
    }

    /**
     * Determines if the given PDF matrix has no skew or rotation (a = 1, b = 0, c = 0, d = -1).
     *
     * @param matrix The current PDF matrix.
     * @return true if the matrix has no skew or rotation; otherwise, false.
     */
    private static boolean isIdentity(Matrix2 matrix) {
        // Not a mathematical identity: it matches the y-flipped, unskewed matrix that positionText
        // can move with Td/TD.
        return matrix.getA() == 1.0
                && matrix.getB() == 0
                && matrix.getC() == 0
                && matrix.getD() == -1.0;
    }

    /**
     * Generates a text transformation matrix for a given PDF font and position.
     *
     * @param font The PDF font to be used.
     * @param position The position of the text.
     * @return The generated text matrix.
     */
    private static Matrix2 textMatrixFor(PdfFont font, Vector3 position) {
        // 0.349 rad is a 20 degree skew
        return new Matrix2(1.0, 0.0, font.isBold() ? 0.3490658402442932 : 0.0, -1.0, position.getX(), position.getY());
    }

    /**
     * Updates the last position coordinates based on the given PDF text matrix.
     *
     * @param matrix The PDF text matrix representing the new position.
     */
    private void updateLastPosition(Matrix2 matrix) {
        this.lastX = matrix.getTx();
        this.lastY = matrix.getTy();
    }

    /**
     * Writes the text rendering mode operator to the content stream.
     *
     * @param mode The rendering mode to be set.
     */
    private void setRenderMode(int mode) {
        this.pageContext.getRegistry().setTextRenderMode(mode, this.contentWriter);
    }

    /**
     * Writes encoded text to the PDF document.
     *
     * @param text The text to be encoded and written.
     * @param font The Type0FontWriter instance used for encoding and writing the text.
     * @return true if some character maps to glyph index 0 or has no glyph; otherwise, false.
     */
    private boolean writeEncodedText(String text, Type0FontWriter font) {
        // Opening of string literal
        this.contentWriter.writeToken("(");

        // Attach a dotted circle (U+25CC) to these New Tai Lue vowel signs
        if (Strings.indexOf(font.getBaseFontName(), "MicrosoftNewTaiLue") != -1) {
            // The circles are inserted before encoding, so they are encoded and shown like any
            // other character.
            text = Strings.replace(text, "\u19B5", "\u19B5\u25CC");
            text = Strings.replace(text, "\u19B6", "\u19B6\u25CC");
            text = Strings.replace(text, "\u19B7", "\u19B7\u25CC");
            text = Strings.replace(text, "\u19BA", "\u19BA\u25CC");
        }

        // Encode text using selected GlyphIndexMap
        boolean isNeedShow = font.encodeText(text, this.contentWriter.getWriter());

        // Closing of string literal
        this.contentWriter.writeOperator(")");
        // "'" is applied to one string only, then the operator falls back to Tj.
        this.contentWriter.writeOperator(lastOperator);
        lastOperator = "Tj";

        return isNeedShow;
    }

    /**
     * Checks if the given font can encode the specified text.
     *
     * @param font The TextMeasure font to be checked for encoding capability.
     * @param text The text to be checked for encoding capability.
     * @return true if the font can encode the text; otherwise, false.
     */
    static boolean canEncode(TextMeasure font, String text) {
        // Empty text returns true. Each UTF-16 unit is checked alone, so the two halves of a
        // surrogate pair are looked up separately.
        int length = text.length();
        GlyphTable metrics = font.getFont().getHorizontalMetrics();
        for (int i = 0; i < length; i++) {
            if (metrics.getGlyph(text.charAt(i)).equals(metrics.getNotdefGlyph())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Chooses a fallback font for rendering text.
     *
     * @param font The primary TextMeasure font to be used for measurements.
     * @param text The text to be rendered, used to ensure charset support.
     * @return The chosen fallback TextMeasure font.
     */
    public static TextMeasure chooseFallbackFont(TextMeasure font, String text) {
        // Times New Roman and MS Gothic are created on every call. MS Gothic is returned without
        // checking that it can encode the text.
        FontManager fontManager = FontManager.getInstance();

        // Find font supporting all required characters
        if (!TextRunWriter.arialLookedUp) {
            // Find Arial Unicode
            if (FontManager.getInstance().lookupFont("Arial Unicode MS", font.getStyle(), false, false) != null) {
                TextRunWriter.arialUnicodeFont = FontManager.getInstance().createSizedFont("Arial Unicode MS", font.getSize(), font.getStyle());
            }
            TextRunWriter.arialLookedUp = true;
        }

        // Create Japanese and Times New Roman versions in specified style and size
        TextMeasure mGothic = fontManager.createSizedFont("MS Gothic", font.getSize(), font.getStyle());
        TextMeasure timesNewRoman = fontManager.createSizedFont("Times New Roman", font.getSize(), font.getStyle());

        // The following logic is used:
        // If the original font is "Arial" then try "Arial Unicode MS"
        // Otherwise try "Times New Roman" first, then "Arial Unicode MS"
        // "MS Gothic" is used when nothing else can encode the text
        if ("Arial".equals(font.getFontName())) {
            if (TextRunWriter.arialUnicodeFont != null && TextRunWriter.canEncode(TextRunWriter.arialUnicodeFont, text)) {
                return TextRunWriter.arialUnicodeFont;
            }
            return mGothic;
        } else if (TextRunWriter.canEncode(timesNewRoman, text)) {
            return timesNewRoman;
        } else if (TextRunWriter.arialUnicodeFont != null && TextRunWriter.canEncode(TextRunWriter.arialUnicodeFont, text)) {
            return TextRunWriter.arialUnicodeFont;
        } else {
            return mGothic;
        }
    }

    /**
     * Writes a simple text to the content stream using the specified SimpleFont.
     *
     * @param text The text to be written.
     * @param font The SimpleFont instance used for rendering the text.
     */
    private void writeSimpleText(String text, SimpleFont font) {
        // Opening of string literal
        this.contentWriter.writeToken("(");

        // Characters are recorded before writing, so the font's used-character and width data
        // include them.
        font.markUsed(text);

        // Write the text as is
        this.contentWriter.writeName(text);

        // Closing of string literal
        this.contentWriter.writeOperator(")");
        this.contentWriter.writeOperator(lastOperator);
        lastOperator = "Tj";
    }

    /**
     * Expands tabs in the text based on the PDF settings.
     *
     * @param text The input text containing tab characters.
     * @return The text with all tab characters replaced by the equivalent number of spaces.
     */
    private String expandTabs(String text) {
        // Text without tabs is returned unchanged, with no copy.
        if (Strings.indexOfChar(text, '\t') == -1) {
            return text;
        }

        StringBuilderWrapper sbTabWidth = new StringBuilderWrapper();
        // The setting is read as unsigned. Every tab becomes exactly that many spaces regardless
        // of column: with 4, "a\tb" gives "a    b"; with 0, tabs are removed.
        long streamLength = this.pageContext.getSettings().getStreamLength() & 4294967295L;
        for (int i = 0; i < streamLength; i++) {
            sbTabWidth.append(' ');
        }

        String tabWidth = sbTabWidth.toString();
        StringBuilderWrapper res = new StringBuilderWrapper();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if (ch == '\t') {
                res.append(tabWidth);
            } else {
                res.append(ch);
            }
        }

        return res.toString();
    }
}
