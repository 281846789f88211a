/*
 * Writes text runs into a ContentStream as PDF text objects. showText expands tabs, works out font
 * flags from the context options, resolves a font and hands it to writeTextRun. writeTextRun opens
 * a BT block, commits the font into the shared resources state, positions the text, sets the
 * rendering mode, writes the string with the pending show operator and closes with ET. The
 * renderer keeps state between calls: whether a text block is open, which operator shows the next
 * string, the current text matrix and the last written position. moveTextPosition uses that state
 * to choose between Tm, Td, TD and the ' operator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FlagHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.CompositeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.StandardFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

public class TextRenderer {
    /**
     * Placed in the C component of the text matrix for italic fonts, which shears the glyphs
     * horizontally.
     */
    private static final float ITALIC_ANGLE = 0.34906584F;

    private final PdfContext context;
    private final ContentStream content;
    private boolean inText;
    /**
     * Operator used to show the next string. It is "Tj" normally and "'" after a move that changes
     * only Y, so that the show also advances a line. It is reset to "Tj" after each string.
     */
    private String pendingOperator;
    private Matrix2 textMatrix;
    /**
     * Translation of the last written matrix, used to skip a move to an unchanged position; the
     * fallback branch in writeTextRun also advances lastX by the measured string width.
     */
    private float lastX;
    private float lastY;

    public TextRenderer(PdfContext context, ContentStream stream) {
        this.context = context;
        this.content = stream;
    }

    /**
     * Matches only a matrix with unit scale, no rotation or shear, and a flipped Y axis (A=1, B=0,
     * C=0, D=-1), so a change of position can be written as a plain translation.
     */
    private static boolean isUprightMatrix(Matrix2 matrix) {
        return matrix.getA() == 1
                && matrix.getB() == 0
                && matrix.getC() == 0
                && matrix.getD() == -1;
    }

    private static Matrix2 createTextMatrix(FontBase font, PointF2 offset) {
        // D=-1 flips the Y axis, an italic font gets a nonzero C shear, and the offset becomes the
        // translation E, F.
        Matrix2 matrix = new Matrix2(1, 0, font.isItalic() ? ITALIC_ANGLE : 0, -1, offset.getX(), offset.getY());
        return matrix;
    }

    /**
     * Returns false at the first character whose glyph equals the font's default glyph; empty text
     * returns true.
     */
    public static boolean canEncodeText(TextFontMetrics metrics, String text) {
        for (int i = 0; i < text.length(); i += 1) {
            char ch = text.charAt(i);
            if (metrics.getFont().getGlyphMap().getGlyph(ch).equals(metrics.getFont().getGlyphMap().getDefaultGlyph())) {
                return false;
            }
        }

        return true;
    }

    public static TextFontMetrics selectFallbackFont(TextFontMetrics font, String text) {
        TextFontMetrics arialUnicodeFont = null;
        // The optional candidate is created only when the searcher finds it by name, so it can
        // stay null, and each later use checks for that.
        if (FontFolderSearcher.getInstance().findFontByName("Arial Unicode MS", font.getFlags()) != null) {
            arialUnicodeFont = FontFolderSearcher.getInstance().createFont("Arial Unicode MS", font.getSize(), font.getFlags());
        }

        // These two candidates are always created, at the source font's size and flags.
        TextFontMetrics japaneseFont = FontFolderSearcher.getInstance().createFont("MS Gothic", font.getSize(), font.getFlags());
        TextFontMetrics timesNewRomanFont = FontFolderSearcher.getInstance().createFont("Times New Roman", font.getSize(), font.getFlags());
        // For this one family, the optional font is used if it encodes all of the text; otherwise
        // the first always-created font is returned without being checked.
        if ("Arial".equals(font.getFamilyName())) {
            if (arialUnicodeFont != null && canEncodeText(arialUnicodeFont, text)) {
                return arialUnicodeFont;
            } else {
                return japaneseFont;
            }
        } else {
            // Other families try the second always-created font first, then the optional one, and
            // fall back to the first always-created font.
            if (canEncodeText(timesNewRomanFont, text)) {
                return timesNewRomanFont;
            } else {
                if (arialUnicodeFont != null && canEncodeText(arialUnicodeFont, text)) {
                    return arialUnicodeFont;
                } else {
                    return japaneseFont;
                }
            }
        }
    }

    public void showText(String text, PointF2 offset) {
        // Tabs are expanded first, so every later step, including width measurement, sees spaces.
        text = expandTabs(text);

        int fontFlags;
        if (context.getOptions().getFontFamilies().containsKey(context.getResources().getFont().getFamilyName())) {
            fontFlags = context.getOptions().getFontFamilies().get(context.getResources().getFont().getFamilyName());
        } else {
            fontFlags = context.getOptions().getDefaultFontFlags();
        }

        boolean matchMetrics = true;

        // Flag 1 makes metric matching depend on the text: pure ASCII is written without matching,
        // and otherwise flag 2 is added unless flag 4 or 2 is already set. For example, flags 1
        // with the text "é" become 3.
        if (FlagHelper.hasFlag(fontFlags, 1)) {
            matchMetrics = !Utils.isAsciiString(text);

            if (matchMetrics && !FlagHelper.hasFlag(fontFlags, 4) &&
                    !FlagHelper.hasFlag(fontFlags, 2)) {
                fontFlags |= 2;
            }
        }

        // The resource font must be a TrueTypeFont. matchMetrics then decides which write path
        // writeTextRun takes.
        TrueTypeFont fontMetrics = (TrueTypeFont) this.context.getResources().getFont();
        FontBase font = this.context.getDocumentInfo().resolveFont(fontMetrics, this.context.getResources().getFontStyle(),
                matchMetrics, fontFlags);

        // A termScale of 1 keeps the text matrix at unit scale.
        this.writeTextRun(text, font, offset.getOffset(), 1, matchMetrics);
    }

    private void writeTextRun(String text, FontBase font, PointF2 offset, float termScale, boolean measure) {
        this.beginText();
        // The font is set and committed to the resources before any position or string is written
        // inside the block.
        this.context.getResources().setFont(font);
        this.context.getResources().commitState();
        this.moveTextPosition(font, offset.getOffset(), termScale);

        // Non-bold text is filled (mode 0). Bold text on black is filled and stroked (mode 2); any
        // other colour is only stroked (mode 1). The fill brush must be an ISolidBrush.
        if (!font.isBold()) {
            this.context.getResources().setRenderingMode(0);
        } else {
            Color2 brushColor = ((ISolidBrush) this.context.getResources().getFillBrush()).getColor().toRgb();
            if (Color2.isEqual(brushColor, Color2.BLACK)) {
                this.context.getResources().setRenderingMode(2);
            } else {
                this.context.getResources().setRenderingMode(1);
            }

            if (font.isBold()) {
                // Stroke width is a thirtieth of the font size, so a 12-point font gets 0.4. The
                // stroke colour follows the fill colour.
                float lineWidth = this.context.getResources().getFontSize() / 30F;
                this.content.writeEntryLine("{0} w", PdfStreamWriter.floatToString(lineWidth));
                this.context.getResources().setStrokeColor(brushColor.toRgb(), true);
            }
        }

        // The measured path needs a CompositeFont and the other path a StandardFont; if
        // resolveFont returns any other type, these casts throw ClassCastException.
        if (measure) {
            boolean success = this.writeEncodedText(text, (CompositeFont) font);
            // When the encoder reports false and character spacing is zero, lastX advances by the
            // string's measured width at the current font size.
            boolean fallback = !success && this.context.getResources().getCharacterSpacing() == 0;

            if (fallback) {
                this.lastX = this.lastX
                        + ((TrueTypeFont) this.context.getResources().getFont()).measureString(text,
                        this.context.getResources().getFontSize());
            }
        } else {
            this.writeRawText(text, (StandardFont) font);
        }

        this.endText();
    }

    /**
     * Calling this while a block is open does nothing. A new block resets the pending operator and
     * sets textMatrix to the identity, whose D is 1, so the first move after BT always takes the
     * Tm branch.
     */
    public void beginText() {
        if (this.inText) {
            return;
        }
        this.content.writeToken("BT");
        this.inText = true;
        this.pendingOperator = "Tj";
        this.textMatrix = new Matrix2();
    }

    /**
     * Does nothing when no block is open, so a repeated call writes no extra ET.
     */
    public void endText() {
        if (!this.inText) {
            return;
        }
        this.content.writeToken("ET");
        this.inText = false;
    }

    private void moveTextPosition(FontBase font, PointF2 offset, float termScale) {
        Matrix2 matrix = createTextMatrix(font, offset.getOffset());
        matrix.scale(termScale, termScale, 0);

        // If both matrices are plain translations with a flipped Y axis.
        if (isUprightMatrix(matrix) && isUprightMatrix(this.textMatrix)) {
            // If the position changed.
            if (matrix.getE() != this.lastX || matrix.getF() != this.lastY) {
                // Example: previous translation (10, 100), new (40, 114), leading 14 writes "30
                // -14 Td". With leading 12 it writes "30 -14 TD" instead and updates the leading.
                // Y is negated because the matrix flips the Y axis.
                float tDiffX = matrix.getE() - this.textMatrix.getE();
                float tDiffY = matrix.getF() - this.textMatrix.getF();

                // A pure vertical move writes no operator here. It stores the step as leading and
                // lets the next string's ' operator perform the move.
                if (tDiffX == 0) {
                    // Update leading for the ' operator.
                    if (tDiffY != this.context.getResources().getLeading()) {
                        this.context.getResources().setLeading(tDiffY);
                    }

                    this.pendingOperator = "'";
                } else if (tDiffY == this.context.getResources().getLeading()) {
                    this.content.writeOperatorLine("{0} {1} Td", PdfStreamWriter.floatToString(tDiffX),
                            PdfStreamWriter.floatToString(-tDiffY));
                } else {
                    this.content.writeOperatorLine("{0} {1} TD", PdfStreamWriter.floatToString(tDiffX),
                            PdfStreamWriter.floatToString(-tDiffY));
                    // TD also sets the leading in the PDF text state, so the resources' copy is
                    // updated to match.
                    this.context.getResources().updateLeading(tDiffY);
                }

                // Position and matrix are updated only when the position changed; an unchanged
                // position writes nothing.
                this.updateTextPosition(matrix);
                this.textMatrix = matrix;
            }
        } else {
            // NB: Use Tm.
            this.setTextMatrix(matrix);
            // A matrix with scaling, shear or rotation is written whole with Tm.
            this.updateTextPosition(matrix);
            this.textMatrix = matrix;
        }
    }

    private void setTextMatrix(Matrix2 matrix) {
        this.content.writeMatrixOperator(matrix, "Tm");
    }

    private void updateTextPosition(Matrix2 matrix) {
        this.lastX = matrix.getE();
        this.lastY = matrix.getF();
    }

    /**
     * Wraps the encoded string in parentheses, follows it with the pending operator and resets
     * that operator to "Tj", so only one string uses "'". Returns the font encoder's result.
     */
    private boolean writeEncodedText(String text, CompositeFont font) {
        this.content.writeRaw("(");
        // Append a dotted circle after these New Tai Lue vowel signs.
        if (StringHelper.indexOf(font.getFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "\u19b5", "\u19b5\u25cc");
            text = StringHelper.replace(text, "\u19b6", "\u19b6\u25cc");
            text = StringHelper.replace(text, "\u19b7", "\u19b7\u25cc");
            text = StringHelper.replace(text, "\u19ba", "\u19ba\u25cc");
        }
        boolean success = font.writeEncodedString(text, this.content.getWriter());
        this.content.writeToken(")");
        this.content.writeToken(this.pendingOperator);
        this.pendingOperator = "Tj";
        return success;
    }

    /**
     * Uses the same framing as writeEncodedText, but writes the text as an escaped literal and
     * returns nothing.
     */
    private void writeRawText(String text, SimpleFont font) {
        this.content.writeRaw("(");
        font.encodeText(text);
        this.content.writeLiteral(text);
        this.content.writeToken(")");
        this.content.writeToken(this.pendingOperator);
        this.pendingOperator = "Tj";
    }

    /**
     * Text without tabs is returned as is. Each tab becomes tabSize spaces, so with a tab size of
     * 4, "a\tb" becomes "a    b".
     */
    private String expandTabs(String text) {
        if (StringHelper.indexOfChar(text, '\t') == -1) {
            return text;
        }

        TextBuilder tabBuilder = new TextBuilder();
        // The tab size is compared as an unsigned 32-bit value.
        for (int i = 0; i < (this.context.getOptions().getTabSize() & 0xffffffffL); i += 1) {
            tabBuilder.appendChar(' ');
        }

        String tabSpaces = tabBuilder.toString();
        TextBuilder builder = new TextBuilder();

        for (int i = 0; i < text.length(); i += 1) {
            char ch = text.charAt(i);
            if (ch == '\t') {
                builder.append(tabSpaces);
            } else {
                builder.appendChar(ch);
            }
        }

        return builder.toString();
    }
}
