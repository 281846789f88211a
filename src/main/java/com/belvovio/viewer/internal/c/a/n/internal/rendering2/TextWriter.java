/*
 * Turns laid-out text elements into PDF text operators in a ContentWriter. writeElement expands
 * tabs, resolves the font flags and a fallback font, then calls drawRun once for the whole text or
 * once per token. drawRun opens a text object if none is open, sets font, rise, render mode and
 * colours, positions the run and shows it. The fields inText, lastX, lastY, lastMatrix and
 * showOperator carry state between runs, so later runs in one BT block can use relative moves. A
 * block opened by drawRun stays open until endText is called, which writeElement does not do.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.common.StringTokenEnumerator;
import com.belvovio.viewer.internal.core.documents.engine.internal.fonts.CidFont;
import com.belvovio.viewer.internal.pdf.fonts.PdfFont;
import com.belvovio.viewer.internal.pdf.fonts.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.core.documents.engine.internal.layout2.GlyphWidths;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BitFlags;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;

//
// Writes text elements to a ContentWriter.
//
public class TextWriter
{
    private final DocumentContext documentContext;

    private final ContentWriter contentWriter;

    /**
     * True between the BT written by beginText and the ET written by endText; beginText checks it
     * so that consecutive runs share one text object.
     */
    private boolean inText;
    /**
     * Position of the last text matrix set; positionText skips all movement when a new matrix
     * lands exactly here, and drawRun may advance lastX by the element margin.
     */
    private float lastX;
    private float lastY;
    /**
     * Matrix that relative Td, TD and ' moves are measured from; it is replaced on every move and
     * reset by beginText.
     */
    private Matrix2 lastMatrix;
    /**
     * Operator for the next show call; positionText sets it to ' for a pure vertical move, and
     * each show method resets it after one use.
     */
    private String showOperator;

    public TextWriter(DocumentContext documentContext, ContentWriter contentWriter)
    {
        this.documentContext = documentContext;
        this.contentWriter = contentWriter;
    }

    public void writeElement(TextElement2 element)
    {
        String text = expandTabs(element.getText());

        // Look up the flags for this font name, falling back to the default flags.
        int flags;
        // When the font name is in the options' text-option list, its index in that list becomes
        // the flags value; otherwise the default flags apply.
        if (documentContext.getOptions().getTextOptions().contains(element.getFont().getName()))
        {
            flags = documentContext.getOptions().getTextOptions()
                    .indexOf(element.getFont().getName());
        }
        else
        {
            flags = documentContext.getOptions().getDefaultFlags();
        }
        boolean positionText = true;
        // With flag 1, text that isPlainText accepts is not positioned and goes through
        // writeEncodedText; other text stays positioned and gets flag 2 unless flag 4 or flag 2 is
        // already set.
        if (BitFlags.hasFlag(flags, 1))
        {
            positionText = !ImageReader2.isPlainText(text);
            if (positionText && !BitFlags.hasFlag(flags, 4) &&
                    !BitFlags.hasFlag(flags, 2))
            {
                flags |= 2;
            }
        }

        com.belvovio.viewer.internal.c.a.n.internal.common.TextFont font = element.getFont();
        // A font that lacks a glyph for any character is swapped for a fallback before the PDF
        // font is resolved, so pdfFont comes from the fallback while size, kind and colours still
        // come from the element.
        if (!canEncode(font, text))
        {
            font = findFallbackFont(font, text);
        }

        PdfFont pdfFont = documentContext.getResources().getPdfFont(font, positionText, flags);

        // Draw the text either as one run or token by token, advancing
        // the position by the measured width of each token.
        FloatPoint bounds;
        if (element.getFont().getKind() == 1)
        {
            bounds = element.getBounds().copy();
            drawRun(text, pdfFont, bounds, 1, positionText, element);
        }
        else
        {
            StringTokenEnumerator tokens = new StringTokenEnumerator(text);

            bounds = element.getBounds().copy();

            while (tokens.hasNext())
            {
                if (!tokens.getCurrent().isWide())
                {
                    // Each run receives a copy of bounds, so drawRun cannot disturb the running
                    // position.
                    drawRun(tokens.getCurrent().getText(), pdfFont, bounds.copy(), 1, positionText, element);
                }
                else
                {
                    // Wide tokens are converted by StringUtils.toText and drawn at the font's char
                    // scale, but the advance below still measures the unconverted token text.
                    drawRun(StringUtils.toText(tokens.getCurrent().getText()),
                            pdfFont,
                            bounds.copy(),
                            element.getFont().getCharScale(),
                            positionText,
                            element);
                }

                // Example: tokens "ab" and "cd" starting at x = 10, with measureString("ab") = 12,
                // put the second run at x = 22.
                bounds.setX(bounds.getX() + element.getFont().measureString(tokens.getCurrent().getText()));
            }
        }
    }

    private void drawRun(String text,
                         PdfFont pdfFont,
                         FloatPoint p,
                         float charScale,
                         boolean positionText,
                         TextElement2 element)
    {
        beginText();
        documentContext.getObjectTable().setFont(pdfFont, element.getFont().getSize(), this.contentWriter);
        // The element ascent is passed as the rise; a non-zero ascent also blocks the margin
        // advance at the end of this method.
        documentContext.getObjectTable().setRise(element.getAscent(), this.contentWriter);

        positionText(pdfFont, p.copy(), charScale);

        // A stroke is needed when the end-spacing colour is not transparent or the font is bold;
        // the PDF render modes used are 0 (fill), 1 (stroke) and 2 (fill then stroke).
        boolean isColored = Color2.isNotEqual(element.getEndSpacing(),
                com.belvovio.viewer.internal.c.a.n.internal.common.Color2.Transparent) ||
                pdfFont.isBold();
        if (!isColored)
        {
            // Fill only, with the start-spacing colour; setColor gets false here for the fill
            // colour and true below for the outline colour.
            setRenderMode(0);
            documentContext.getObjectTable().setColor(element.getStartSpacing(), false, this.contentWriter);
        }
        else
        {
            // A transparent start colour leaves only the outline (mode 1); otherwise the text is
            // both filled and stroked (mode 2).
            if (Color2.isNotEqual(element.getStartSpacing(),
                    com.belvovio.viewer.internal.c.a.n.internal.common.Color2.Transparent))
            {
                setRenderMode(2);
                documentContext.getObjectTable().setColor(element.getStartSpacing(), false, this.contentWriter);
            }
            else
            {
                setRenderMode(1);
            }

            if (pdfFont.isBold() && element.getEndSpacing().isEmpty())
            {
                // Bold text gets an outline whose width depends on the font size.
                float lineWidth = element.getFont().getSize() / 30f;
                contentWriter.writeFormattedSpace("{0} w", PdfWriter.formatFloat(lineWidth));

                // Example: at size 12 the line width is 0.4. The outline uses the start colour
                // unless it is transparent, then the end colour.
                final Color2 outlineColor =
                        com.belvovio.viewer.internal.c.a.n.internal.common.Color2.isNotEqual(element.getStartSpacing(),
                                com.belvovio.viewer.internal.c.a.n.internal.common.Color2.Transparent) ?
                        element.getStartSpacing() : element.getEndSpacing();
                documentContext.getObjectTable().setColor(outlineColor, true, this.contentWriter);
            }
            else if (!element.getEndSpacing().isEmpty() && pdfFont.isBold())
            {
                // With an end-spacing colour, the kerning value becomes the line width and that
                // colour becomes the outline colour; this branch and the next write the same
                // operators.
                contentWriter.writeFormattedSpace("{0} w", PdfWriter.formatFloat(element.getKerning()));
                documentContext.getObjectTable().setColor(element.getEndSpacing(), true, this.contentWriter);
            }
            else if (!element.getEndSpacing().isEmpty())
            {
                contentWriter.writeFormattedSpace("{0} w", PdfWriter.formatFloat(element.getKerning()));
                documentContext.getObjectTable().setColor(element.getEndSpacing(), true, this.contentWriter);
            }
        }

        boolean noLeading;
        // Positioned text needs a CidFont and other text a TrueTypeFont; the casts throw
        // ClassCastException if getPdfFont returned another kind.
        if (positionText)
        {
            // Stream-optimized output shows a TJ array that carries per-glyph widths; otherwise a
            // single string is shown.
            if (documentContext.getOptions().isStreamOptimized())
            {
                noLeading = showTextArray(text, computeGlyphWidths(element, pdfFont.isBold()), (CidFont)pdfFont);
            }
            else
            {
                noLeading = showText(text, (CidFont)pdfFont);
            }

            // lastX is advanced by the margin only when the show call returned false and the
            // ascent is zero, which changes the position compared on the next positionText call.
            boolean clear = element.getAscent() != 0;
            if (!(noLeading || clear))
            {
                lastX += element.getMargins().getX();
            }
        }
        else
        {
            writeEncodedText(text, (TrueTypeFont)pdfFont);
        }
    }

    /**
     * Builds the per-glyph widths for the TJ array, each being the width times the font scale
     * divided by the font size, and returns null when there are no attributes and the font is not
     * bold. Example: a width of 6 with scale 1000 at size 12 gives 500, or 510 when bold.
     */
    private static int[] computeGlyphWidths(TextElement2 element, boolean isBold)
    {
        if (element.getAttributes() == null && !isBold)
        {
            return null;
        }

        GlyphWidths widths = element.getAttributes() == null ?
                null : new GlyphWidths(element.getAttributes(), element.getText().length());

        int width = element.getAttributes() == null ? 0 : widths.count();

        // The array covers the longer of the width list and the text, so every character has a
        // slot.
        int[] result = new int[Math.max(width, element.getText().length())];

        for (int i = 0; i < width; i++)
        {
            float w = widths.getWidth(i);
            // For bold text a missing width (-1) is replaced by the measured character width
            // before conversion.
            if (SingleUtils.equals(w, -1f) && isBold)
            {
                w = element.getFont().measureChar(element.getText().charAt(i));
            }

            // A width still at -1 is marked with Integer.MIN_VALUE instead of being scaled.
            if (SingleUtils.equals(w, -1))
            {
                result[i] = Integer.MIN_VALUE;
                continue;
            }

            // Bold glyphs are widened by 2 percent.
            if (isBold)
            {
                result[i] = (int)(1.02f * w * element.getFont().getFont().getScale() / element.getFont().getSize());
            }
            else
            {
                result[i] = (int)(w * element.getFont().getFont().getScale() / element.getFont().getSize());
            }
        }

        // Non-bold results stop here, and any slots past the width list stay at 0.
        if (!isBold)
        {
            return result;
        }

        // Characters beyond the given widths get their measured width.
        for (int i = width; i < element.getText().length(); i++)
        {
            // Example: for bold text without attributes the width count is 0, so every slot comes
            // from this loop.
            result[i] = (int)
                    (1.02f * element.getFont().measureChar(element.getText().charAt(i))
                            * element.getFont().getFont().getScale() / element.getFont().getSize());
        }

        return result;
    }

    /**
     * Opens a text object only once. The show operator and lastMatrix are reset here, so the first
     * move in a new BT block is measured against a fresh Matrix2.
     */
    public void beginText()
    {
        if (inText)
        {
            return;
        }

        contentWriter.writeStringSpace("BT");

        inText = true;
        showOperator = documentContext.getOptions().isStreamOptimized() ? "TJ" : "Tj";
        lastMatrix = new Matrix2();
    }

    /**
     * Writes ET only when a block is open; lastX, lastY and the leading tracker are left
     * unchanged.
     */
    public void endText()
    {
        if (!inText)
        {
            return;
        }

        contentWriter.writeStringSpace("ET");

        inText = false;
    }

    /**
     * Emits the cheapest move the matrices allow: nothing for an unchanged position, ' (after
     * writeRise if needed) for a pure vertical step, Td when the step equals the current leading,
     * TD when it sets a new leading, and a full Tm when either matrix is not simple.
     */
    private void positionText(PdfFont pdfFont, FloatPoint p, float charScale)
    {
        Matrix2 m = createTextMatrix(pdfFont, p.copy());
        m.scale(charScale, charScale, 0);

        if (isSimpleMatrix(m) && isSimpleMatrix(lastMatrix))
        {
            // The skip test uses lastX and lastY, which drawRun may have advanced by a margin,
            // while the deltas below use lastMatrix.
            if (m.getX() == lastX && m.getY() == lastY)
            {
                return;
            }

            // dy is negated when written because the text matrix flips y (d = -1). Example: from
            // (10,100) to (40,112) with leading 12 gives operands 30 and -12 with Td; with leading
            // 10 it uses TD and the tracker records 12.
            float dx = m.getX() - lastMatrix.getX();
            float dy = m.getY() - lastMatrix.getY();

            if (dx == 0)
            {
                if (dy != documentContext.getObjectTable().getLeadingTracker().getLeading())
                {
                    documentContext.getObjectTable().writeRise(dy, this.contentWriter);
                }

                // The ' operator moves to the next line and shows the text; the next show call
                // uses it once, then resets it.
                showOperator = "'";
            }
            else
            {
                if (dy == documentContext.getObjectTable().getLeadingTracker().getLeading())
                {
                    contentWriter.writeFormattedPairSpace("{0} {1} Td", PdfWriter.formatFloat(dx),
                            PdfWriter.formatFloat(-dy));
                }
                else
                {
                    contentWriter.writeFormattedPairSpace("{0} {1} TD", PdfWriter.formatFloat(dx),
                            PdfWriter.formatFloat(-dy));

                    documentContext.getObjectTable().getLeadingTracker().setLeading(dy);
                }
            }

            rememberPosition(m);
            lastMatrix = m;
        }
        else
        {
            writeTextMatrix(m);
            rememberPosition(m);
            lastMatrix = m;
        }
    }

    private void writeTextMatrix(Matrix2 m)
    {
        contentWriter.writeMatrixWithString(m, "Tm");
    }

    /**
     * Accepts only the unslanted, y-flipped form that createTextMatrix builds for upright text; an
     * italic slant (c != 0) forces a Tm.
     */
    private static boolean isSimpleMatrix(Matrix2 m)
    {
        if (m.getA() == 1 &&
                m.getB() == 0 &&
                m.getC() == 0 &&
                m.getD() == -1)
        {
            return true;
        }

        return false;
    }

    private static Matrix2 createTextMatrix(PdfFont font, FloatPoint p)
    {
        // Italic text is slanted by 20 degrees.
        float italicSlant = font.isItalic() ? 0.34906584F : 0;
        // d = -1 flips the y axis; italic fonts put the slant in c, so italic runs never take the
        // relative-move path.
        return new Matrix2(1, 0, italicSlant, -1, p.getX(), p.getY());
    }

    private void rememberPosition(Matrix2 m)
    {
        lastX = m.getX();
        lastY = m.getY();
    }

    private void setRenderMode(int mode)
    {
        documentContext.getObjectTable().setRenderMode(mode, this.contentWriter);
    }

    /**
     * Writes one string show: the font's showText encodes the text into the writer between
     * parentheses, then the pending operator follows. Resetting showOperator to Tj limits a '
     * chosen by positionText to this run. drawRun names the return value noLeading.
     */
    private boolean showText(String text, CidFont cidFont)
    {
        contentWriter.writeString("(");

        // For a font whose name contains this substring, each of the four listed characters is
        // followed by an added 0x25CC character before encoding.
        if (StringUtils.indexOf(cidFont.getName(), "MicrosoftNewTaiLue") != -1)
        {
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19b5'),
                    String.valueOf((char)0x19b5) + (char)0x25cc);
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19b6'),
                    String.valueOf((char)0x19b6) + (char)0x25cc);
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19b7'),
                    String.valueOf((char)0x19b7) + (char)0x25cc);
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19ba'),
                    String.valueOf((char)0x19ba) + (char)0x25cc);
        }

        boolean hasLeading = cidFont.showText(text, contentWriter.getWriter());
        contentWriter.writeStringSpace(")");
        contentWriter.writeStringSpace(showOperator);
        showOperator = "Tj";

        return hasLeading;
    }

    /**
     * Array variant for stream-optimized output: the font writes the text and the widths, which
     * may be null, between brackets, and showOperator goes back to TJ afterwards.
     */
    private boolean showTextArray(String text, int[] widths, CidFont cidFont)
    {
        contentWriter.writeString("[");

        if (StringUtils.indexOf(cidFont.getName(), "MicrosoftNewTaiLue") != -1)
        {
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19b5'),
                    String.valueOf((char)0x19b5) + (char)0x25cc);
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19b6'),
                    String.valueOf((char)0x19b6) + (char)0x25cc);
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19b7'),
                    String.valueOf((char)0x19b7) + (char)0x25cc);
            text = StringUtils.replace(
                    text,
                    String.valueOf('\u19ba'),
                    String.valueOf((char)0x19ba) + (char)0x25cc);
        }

        boolean hasLeading = cidFont.showText(text, widths, contentWriter);
        contentWriter.writeStringSpace("]");
        contentWriter.writeStringSpace(showOperator);
        showOperator = "TJ";

        return hasLeading;
    }

    /**
     * Returns false at the first character whose cmap lookup equals the missing glyph, by equals;
     * empty text returns true.
     */
    public static boolean canEncode(com.belvovio.viewer.internal.c.a.n.internal.common.TextFont font, String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char character = text.charAt(i);

            // Check if we have a non-missing glyph for this character.
            if (font.getFont().getCmap().lookup(character).equals(font.getFont().getCmap().getMissingGlyph()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Every candidate takes the default font's size and flags. arialUnicodeFont is created only
     * when findFont locates it, while the other two are always created. mingLiuFont is returned
     * without a check, so the result may still be unable to encode the text, and writeElement uses
     * it anyway.
     */
    public static com.belvovio.viewer.internal.c.a.n.internal.common.TextFont findFallbackFont(
            com.belvovio.viewer.internal.c.a.n.internal.common.TextFont defaultFont,
            String text)
    {
        // Candidate fonts with the size and flags of the original font.
        com.belvovio.viewer.internal.c.a.n.internal.common.TextFont arialUnicodeFont = null;
        com.belvovio.viewer.internal.c.a.n.internal.common.TextFont mingLiuFont = null;
        com.belvovio.viewer.internal.c.a.n.internal.common.TextFont timesNewRomanFont = null;

        if (FontProvider.getFontCache().findFont("Arial Unicode MS", defaultFont.getFlags()) != null)
        {
            arialUnicodeFont = FontProvider.getFontCache()
                    .createFont("Arial Unicode MS", defaultFont.getSize(), defaultFont.getFlags());
        }

        mingLiuFont = FontProvider.getFontCache().createFont("MS Gothic", defaultFont.getSize(), defaultFont.getFlags());
        timesNewRomanFont = FontProvider.getFontCache().createFont("Times New Roman", defaultFont.getSize(), defaultFont.getFlags());

        // Arial falls back to Arial Unicode MS, other fonts try Times New Roman
        // first; MS Gothic is the last resort.
        if ("Arial".equals(defaultFont.getName()))
        {
            if (arialUnicodeFont != null && canEncode(arialUnicodeFont, text))
            {
                return arialUnicodeFont;
            }
            else
            {
                return mingLiuFont;
            }
        }

        if (canEncode(timesNewRomanFont, text))
        {
            return timesNewRomanFont;
        }

        if (arialUnicodeFont != null && canEncode(arialUnicodeFont, text))
        {
            return arialUnicodeFont;
        }

        return mingLiuFont;
    }

    /**
     * Writes the text as one literal string: the font's addText receives the raw text, then the
     * string is written escaped, and stream-optimized output wraps it in brackets for TJ.
     */
    private void writeEncodedText(String text, EncodedFont font)
    {
        if (documentContext.getOptions().isStreamOptimized())
        {
            contentWriter.writeString("[");
        }

        contentWriter.writeString("(");
        font.addText(text);
        contentWriter.writeEscapedString(text);
        contentWriter.writeStringSpace(")");

        if (documentContext.getOptions().isStreamOptimized())
        {
            contentWriter.writeString("]");
        }

        contentWriter.writeStringSpace(showOperator);
        // As in the other show methods, a ' set by positionText is used here only once.
        showOperator = documentContext.getOptions().isStreamOptimized() ? "TJ" : "Tj";
    }

    /**
     * Replaces each tab with a fixed run of tabWidth spaces rather than aligning to tab stops;
     * text without a tab is returned unchanged. Example: with width 4, "a\tb" becomes "a", four
     * spaces, "b".
     */
    private String expandTabs(String text)
    {
        if (StringUtils.indexOf(text, '\t') == -1)
        {
            return text;
        }

        com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder spaces = new com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder();
        // The mask reads the int tab width as unsigned, so the loop bound is a long from 0 to 2^32
        // - 1.
        for (int i = 0; i < (documentContext.getOptions().getTabWidth() & 0xFFFFFFFFL); i++)
        {
            spaces.appendChar(' ');
        }

        String spaceText = spaces.toString();
        com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder result =
                new com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder();

        for (int i = 0; i < text.length(); i++)
        {
            char nextChar = text.charAt(i);
            if (nextChar == '\t')
            {
                result.appendString(spaceText);
            }
            else
            {
                result.appendChar(nextChar);
            }
        }

        return result.toString();
    }
}
