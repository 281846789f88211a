/*
 * Turns text runs into text-object operators in a content stream. writeText expands tabs, works
 * out encoding flags, swaps in a fallback font when glyphs are missing and obtains a PdfFont. It
 * then passes the whole run, or each word and space token, to writeRun, which sets font, line
 * height, position, render mode and stroke settings before showing the string. State kept across
 * runs (inTextBlock, textMatrix, lastTextX/Y, showOperator) lets positionText emit short relative
 * moves or skip repositioning, so runs must be written in page order. beginText opens a block only
 * once; callers must call endText to close it.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.api.tools.base.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.pdf.font2.OpenTypeFont;
import com.belvovio.viewer.internal.pdf.font2.PdfFont;
import com.belvovio.viewer.internal.core.api.tools.base.fonts.SimpleFont;
import com.belvovio.viewer.internal.core.api.tools.base.fontsource.Bounds;
import com.belvovio.viewer.internal.shapes4.GlyphIndexMap;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.WordTokenizer;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.BitFlags;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;

public class PdfTextWriter
{
    private final PdfContext pageContext;
    private final ContentStreamWriter contentStream;
    /**
     * True between the BT written by beginText and the ET written by endText, so repeated calls to
     * either emit at most one operator.
     */
    private boolean inTextBlock;
    /**
     * Translation of the last text matrix set; writeRun also advances lastTextX by the run width
     * when glyph output returns false and the line height is zero.
     */
    private float lastTextX;
    private float lastTextY;
    /**
     * Matrix last applied; relative moves are measured from its translation, and beginText resets
     * it to a new Fill.
     */
    private Fill textMatrix;
    /**
     * Operator written after the next string: Tj or TJ by mode, or "'" for one string after
     * positionText detects a purely vertical move.
     */
    private String showOperator;

    public PdfTextWriter(PdfContext pageContext, ContentStreamWriter contentStream)
    {
        this.pageContext = pageContext;
        this.contentStream = contentStream;
    }

    public void writeText(TextRun textRun)
    {
        // Tabs are expanded first, so the ASCII check, glyph coverage check and width measurement
        // all see the final text.
        String text = this.expandTabs(textRun.getText());
        int encodingFlags;
        // Per-family font flags win; otherwise the compression level value is used as the flag
        // set.
        if (this.pageContext.getOptions().getFontOptions().containsFont(textRun.getFont().getFamilyName()))
            encodingFlags = this.pageContext.getOptions().getFontOptions().getFontFlags(textRun.getFont().getFamilyName());
        else
            encodingFlags = this.pageContext.getOptions().getCompressionLevel();

        // Stays true unless flag 1 is set, so without flag 1 every run takes the OpenType glyph
        // path. With flag 1, ASCII text clears it, and non-ASCII text without flags 4 or 2 also
        // gets flag 2: flags 1 with "é" become 3.
        boolean isSymbolFont = true;
        if (BitFlags.hasFlag(encodingFlags, 1))
        {
            isSymbolFont = !ByteEncoder.isAscii(text);
            if (isSymbolFont && !BitFlags.hasFlag(encodingFlags, 4)
                    && !BitFlags.hasFlag(encodingFlags, 2))
                encodingFlags |= 2;
        }

        FontRequest font = textRun.getFont();
        // A single character that maps to the font's notdef glyph is enough to switch the whole
        // run to a fallback font.
        if (!PdfTextWriter.fontHasAllGlyphs(font, text))
            font = PdfTextWriter.selectFallbackFont(font, text);

        // The PdfFont comes from the possibly substituted font, while writeRun still takes size
        // and widths from the run's own font.
        PdfFont pdfFont = this.pageContext.getPageNumbering().getFont(font, isSymbolFont, encodingFlags);

        // Kind 1 writes the whole text as one run at scale 1; any other kind positions each token
        // separately.
        if (textRun.getFont().getKind() == 1)
        {
            this.writeRun(text, pdfFont, textRun.getPosition().copy(), 1f, isSymbolFont, textRun);
        }
        else
        {
            WordTokenizer tokenizer = new WordTokenizer(text);
            FloatPoint position = textRun.getPosition().copy();
            while (tokenizer.hasNext())
            {
                // Word tokens use scale 1, while space tokens are upper-cased and use the font's
                // spacing as the scale passed to positionText.
                if (!tokenizer.getCurrentToken().isSpace())
                    this.writeRun(tokenizer.getCurrentToken().getText(), pdfFont, position.copy(), 1f, isSymbolFont, textRun);
                else
                    this.writeRun(StringHelper.toUpperInvariant(tokenizer.getCurrentToken().getText()), pdfFont, position.copy(), textRun.getFont().getSpacing(), isSymbolFont, textRun);
                // The position advances by the token's width in the run's original font, so every
                // token gets its own absolute position.
                position.setX(position.getX() + textRun.getFont().getStringWidth(tokenizer.getCurrentToken().getText()));
            }
        }
    }

    private void writeRun(String text, PdfFont pdfFont, FloatPoint position, float currentWidth, boolean symbol, TextRun textRun)
    {
        // Opens a text object only if none is open, so consecutive runs share one BT block.
        this.beginText();

        this.pageContext.getFontRegistry().writeFont(pdfFont, textRun.getFont().getSize(), contentStream);
        this.pageContext.getFontRegistry().writeLineHeight(textRun.getLineHeight(), contentStream);

        this.positionText(pdfFont, position.copy(), currentWidth);

        // Render modes are PDF's: 0 fills, 1 strokes, 2 fills then strokes. Without fill the run's
        // font kind is written as a colour with stroke=false.
        boolean shouldFill = OperandFlags.isSet(textRun.getFallbackKind(), OperandFlags.FLAG_FILL) || pdfFont.isBold();
        if (!shouldFill)
        {
            this.writeRenderMode(0);
            this.pageContext.getFontRegistry().writeFont(textRun.getFontKind(), false, contentStream);
        }
        else
        {
            if (OperandFlags.isSet(textRun.getFontKind(), OperandFlags.FLAG_FILL))
            {
                this.writeRenderMode(2);
                this.pageContext.getFontRegistry().writeFont(textRun.getFontKind(), false, contentStream);
            }
            else
            {
                this.writeRenderMode(1);
            }

            if (pdfFont.isBold() && textRun.getFallbackKind().isStroked())
            {
                // Bold stroked text gets a line width of size/30, e.g. 0.4 for 12-point text.
                float lw = textRun.getFont().getSize() / 30f;
                contentStream.writeLine("{0} w", PdfStreamWriter.formatFloat(lw));

                // The stroke colour is the font kind when it carries FLAG_FILL, otherwise the
                // fallback kind.
                OperandFlags strokeFallback = OperandFlags.isSet(textRun.getFontKind(), OperandFlags.FLAG_FILL)
                        ? textRun.getFontKind()
                        : textRun.getFallbackKind();
                this.pageContext.getFontRegistry().writeFont(strokeFallback, true, contentStream);
            }
            else if (!textRun.getFallbackKind().isStroked() && pdfFont.isBold())
            {
                // Whenever the fallback is not stroked, bold or not, the line width comes from the
                // run's spacing and the fallback kind is the stroke colour.
                contentStream.writeLine("{0} w", PdfStreamWriter.formatFloat(textRun.getSpacing()));
                this.pageContext.getFontRegistry().writeFont(textRun.getFallbackKind(), true, contentStream);
            }
            else if (!textRun.getFallbackKind().isStroked())
            {
                contentStream.writeLine("{0} w", PdfStreamWriter.formatFloat(textRun.getSpacing()));
                this.pageContext.getFontRegistry().writeFont(textRun.getFallbackKind(), true, contentStream);
            }
        }

        if (symbol)
        {
            boolean result;
            // Incremental output shows the string in a TJ array with per-glyph offsets; otherwise
            // a plain Tj string.
            if (this.pageContext.getOptions().isIncremental())
            {
                int[] glyphOffsets = computeGlyphOffsets(textRun, pdfFont.isBold());
                result = this.showTextWithOffsets(text, glyphOffsets, (OpenTypeFont)pdfFont);
            }
            else
            {
                result = this.showText(text, (OpenTypeFont)pdfFont);
            }

            // After this advance, a following run placed exactly at this run's end matches
            // lastTextX and gets no new positioning operator.
            if (!result && textRun.getLineHeight() == 0f)
                this.lastTextX += textRun.getSize().getWidth();
        }
        else
        {
            this.writeStringLiteral(text, (SimpleFont)pdfFont);
        }
    }

    // Glyph advances in font units; null when there is nothing to adjust
    private static int[] computeGlyphOffsets(TextRun textRun, boolean bold)
    {
        // With no glyph data the map is null and glyphCount is 0, so only the bold branch fills
        // offsets.
        if (textRun.getGlyphData() == null && !bold)
            return null;

        GlyphIndexMap glyphIndexMap = textRun.getGlyphData() == null ? null : new GlyphIndexMap(textRun.getGlyphData(), textRun.getText().length());
        int glyphCount = textRun.getGlyphData() == null ? 0 : glyphIndexMap.getGlyphCount();
        // The array covers the longer of glyph count and text length; when not bold, entries past
        // glyphCount stay 0.
        int[] offsets = new int[Math.max(glyphCount, textRun.getText().length())];
        for (int i = 0; i < glyphCount; i++)
        {
            float width = glyphIndexMap.getAdvance(i);
            if (SingleUtils.equalsValue(width, -1f) && bold)
                width = textRun.getFont().getCharWidth(textRun.getText().charAt(i));

            // An advance of -1 is unknown and becomes Integer.MIN_VALUE. Otherwise advance ×
            // unitsPerEm / size, widened by 2% when bold: an advance of 6 at size 12 with 2048
            // units gives 1024, or 1044 when bold.
            offsets[i] = SingleUtils.equalsValue(width, -1f) ? Integer.MIN_VALUE : (int)((bold ? 1.02f : 1f) * width * textRun.getFont().getMetrics().getUnitsPerEm() / textRun.getFont().getSize());
        }

        if (!bold)
            return offsets;

        // Characters beyond the glyph data get the bold-widened character width converted the same
        // way.
        for (int i = glyphCount; i < textRun.getText().length(); i++)
            offsets[i] = (int)((1.02f) * textRun.getFont().getCharWidth(textRun.getText().charAt(i)) * textRun.getFont().getMetrics().getUnitsPerEm() / textRun.getFont().getSize());

        return offsets;
    }

    public void beginText()
    {
        if (this.inTextBlock)
            return;

        contentStream.writeLine("BT");

        this.inTextBlock = true;
        // Each new block starts with the operator for the current mode and a fresh text matrix.
        this.showOperator = this.pageContext.getOptions().isIncremental() ? "TJ" : "Tj";
        this.textMatrix = new Fill();
    }

    public void endText()
    {
        if (!this.inTextBlock)
            return;

        contentStream.writeLine("ET");

        this.inTextBlock = false;
    }

    private void positionText(PdfFont pdfFont, FloatPoint position, float currentWidth)
    {
        // Any matrix that fails isIdentityMatrix, such as an italic shear or a changed a or d, is
        // written in full with Tm.
        Fill matrix = PdfTextWriter.createTextMatrix(pdfFont, position.copy());
        matrix.scale(currentWidth, currentWidth, 0);
        if (isIdentityMatrix(matrix) && isIdentityMatrix(this.textMatrix))
        {
            // Same translation as the last run: nothing is written and textMatrix is left as it
            // is.
            if (matrix.getTranslateX() == this.lastTextX && matrix.getTranslateY() == this.lastTextY)
                return;

            // Deltas are taken against the previous text matrix's translation; y is negated on
            // output because the matrix flips y (d = -1).
            float deltaX = matrix.getTranslateX() - this.textMatrix.getTranslateX();
            float deltaY = matrix.getTranslateY() - this.textMatrix.getTranslateY();
            // A purely vertical move uses the "'" operator, which moves down by the leading before
            // showing. The leading is rewritten first only when it differs from deltaY.
            if (deltaX == 0f)
            {
                if (deltaY != this.pageContext.getFontRegistry().getLeadingState().getLeading())
                    this.pageContext.getFontRegistry().writeLeading(deltaY, contentStream);

                this.showOperator = "'";
            }
            else
            {
                // Td keeps the leading; TD also sets the leading to deltaY, and the registry state
                // is updated to match: deltaX 10, deltaY 14, leading 12 writes "10 -14 TD", and
                // the leading becomes 14.
                if (deltaY == this.pageContext.getFontRegistry().getLeadingState().getLeading())
                {
                    contentStream.writeLine("{0} {1} Td", PdfStreamWriter.formatFloat(deltaX), PdfStreamWriter.formatFloat(-deltaY));
                }
                else
                {
                    contentStream.writeLine("{0} {1} TD", PdfStreamWriter.formatFloat(deltaX), PdfStreamWriter.formatFloat(-deltaY));
                    this.pageContext.getFontRegistry().getLeadingState().setLeading(deltaY);
                }
            }

            updateLastPosition(matrix);

            this.textMatrix = matrix;
            return;
        }
        writeTextMatrix(matrix);
        updateLastPosition(matrix);

        this.textMatrix = matrix;
    }

    private void writeTextMatrix(Fill matrix)
    {
        contentStream.writeOperator(matrix, "Tm");
    }

    private static boolean isIdentityMatrix(Fill matrix)
    {
        // Tests only the linear part: upright, unsheared, y flipped; the translation is ignored.
        return matrix.getA() == 1f && matrix.getB() == 0f && matrix.getC() == 0f && matrix.getD() == -1f;
    }

    private static Fill createTextMatrix(PdfFont pdfFont, FloatPoint position)
    {
        // Italic fonts get a fixed shear
        float shearX = pdfFont.isItalic() ? 0.34906584f : 0f;
        // d = -1 flips the y axis, so positions are given in top-down coordinates.
        return new Fill(1f, 0f, shearX, -1f, position.getX(), position.getY());
    }

    private void updateLastPosition(Fill matrix)
    {
        this.lastTextX = matrix.getTranslateX();
        this.lastTextY = matrix.getTranslateY();
    }

    private void writeRenderMode(int mode)
    {
        this.pageContext.getFontRegistry().writeRenderMode(mode, contentStream);
    }

    private boolean showText(String text, OpenTypeFont pdfFont)
    {
        // The literal string is written by the font, and the operator follows on its own line.
        contentStream.writeRaw("(");
        String fontName = pdfFont.getFontFamily();

        // Put a dotted circle after these New Tai Lue vowel signs
        if (StringHelper.indexOfString(fontName, "MicrosoftNewTaiLue") != -1)
        {
            text = StringHelper.replaceString(StringHelper.replaceString(text, "\u19b5", "\u19b5\u25cc"), "\u19b6", "\u19b6\u25cc");
            text = StringHelper.replaceString(StringHelper.replaceString(text, "\u19b7", "\u19b7\u25cc"), "\u19ba", "\u19ba\u25cc");
        }

        boolean result = pdfFont.writeGlyphs(text, contentStream.getWriter());
        contentStream.writeLine(")");
        contentStream.writeLine(showOperator);

        // "'" applies to one string only, so the operator returns to Tj afterwards.
        this.showOperator = "Tj";

        return result;
    }

    private boolean showTextWithOffsets(String text, int[] offsets, OpenTypeFont pdfFont)
    {
        // A TJ array of glyphs mixed with the offsets from computeGlyphOffsets.
        contentStream.writeRaw("[");

        String fontName = pdfFont.getFontFamily();

        // Put a dotted circle after these New Tai Lue vowel signs
        if (StringHelper.indexOfString(fontName, "MicrosoftNewTaiLue") != -1)
        {
            text = StringHelper.replaceString(StringHelper.replaceString(text, "\u19b5", "\u19b5\u25cc"), "\u19b6", "\u19b6\u25cc");
            text = StringHelper.replaceString(StringHelper.replaceString(text, "\u19b7", "\u19b7\u25cc"), "\u19ba", "\u19ba\u25cc");
        }

        boolean result = pdfFont.writeGlyphs(text, offsets, contentStream);
        contentStream.writeLine("]");
        contentStream.writeLine(showOperator);

        this.showOperator = "TJ";

        return result;
    }

    public static boolean fontHasAllGlyphs(FontRequest font, String text)
    {
        // Empty text counts as fully covered and returns true.
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (font.getMetrics().getEncoding().getGlyphName(ch).equals(font.getMetrics().getEncoding().getNotdefName()))
                return false;
        }

        return true;
    }

    /**
     * Arial Unicode MS is used only if findFont locates it. Arial text tries it and otherwise
     * falls to MS Gothic. Other families try Times New Roman, then Arial Unicode MS, then MS
     * Gothic. MS Gothic is returned without a coverage check, and all candidates keep the original
     * size and style.
     */
    public static FontRequest selectFallbackFont(FontRequest font, String text)
    {
        FontRequest arialUnicodeMS = null;
        if (Bounds.getInstance().findFont("Arial Unicode MS", font.getStyle()) != null)
            arialUnicodeMS = Bounds.getInstance().createFont("Arial Unicode MS", font.getSize(), font.getStyle());

        FontRequest msGothic = Bounds.getInstance().createFont("MS Gothic", font.getSize(), font.getStyle());
        FontRequest timesNewRoman = Bounds.getInstance().createFont("Times New Roman", font.getSize(), font.getStyle());

        if ("Arial".equals(font.getFamilyName()))
            return arialUnicodeMS != null && fontHasAllGlyphs(arialUnicodeMS, text) ? arialUnicodeMS : msGothic;

        if (fontHasAllGlyphs(timesNewRoman, text))
            return timesNewRoman;

        return arialUnicodeMS != null && fontHasAllGlyphs(arialUnicodeMS, text) ? arialUnicodeMS : msGothic;
    }

    private void writeStringLiteral(String text, SimpleFont cellRange)
    {
        // In incremental mode the literal is wrapped in [ ] so the TJ operator gets an array.
        if (this.pageContext.getOptions().isIncremental())
            contentStream.writeRaw("[");

        contentStream.writeRaw("(");
        cellRange.encode(text);
        contentStream.writeEscaped(text);
        contentStream.writeLine(")");

        if (this.pageContext.getOptions().isIncremental())
            contentStream.writeRaw("]");

        contentStream.writeLine(this.showOperator);
        // Resets any "'" set by positionText back to the mode's default operator.
        this.showOperator = this.pageContext.getOptions().isIncremental() ? "TJ" : "Tj";
    }

    /**
     * Each tab becomes a fixed number of spaces rather than reaching a tab stop: with a buffer
     * size of 4, "a\tb" becomes "a    b".
     */
    private String expandTabs(String text)
    {
        if (StringHelper.indexOfChar(text, '\t') == -1)
            return text;

        TextBuilder builder = new TextBuilder();
        // The mask compares the count as an unsigned 32-bit value.
        for (int i = 0; i < (this.pageContext.getOptions().getBufferSize() & 0xFFFFFFFFL); i++)
            builder.appendChar(' ');
        String spaces = builder.toString();

        TextBuilder resultBuilder = new TextBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '\t')
                resultBuilder.appendString(spaces);
            else
                resultBuilder.appendChar(ch);
        }

        return resultBuilder.toString();
    }
}
