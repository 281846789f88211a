/*
 * Writes one glyph run into a PDF content stream as text operators. drawText expands tabs and
 * resolves the font flags from the options. It swaps in a fallback font when a character has no
 * glyph, embeds the font, and then calls drawGlyphs either once or once per enumerator segment,
 * moving x forward each time. drawGlyphs opens the text block through beginText, writes the font,
 * scale, text matrix, render mode and colours, and then emits the string. The started,
 * lastX/lastY, currentMatrix and pendingOperator fields carry over between calls, which lets
 * applyTextMatrix emit relative moves. endText closes the block that beginText opened.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.fonttype.AppearanceWriter;
import com.belvovio.viewer.internal.fonttype.EmbeddedFont;
import com.belvovio.viewer.internal.fonttype.TrueTypeFont;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.TextEnumerator;
import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class TextPainter {
    private final PdfDocument2 context;
    private final ContentStream writer;

    /**
     * True between beginText and endText, so repeated calls write the opening and closing markers
     * only once per text block.
     */
    private boolean started;
    /**
     * Translation of the last matrix applied. applyTextMatrix writes nothing when a new matrix of
     * the same shape lands on this exact point.
     */
    private float lastX;
    private float lastY;
    /**
     * Matrix most recently applied. beginText resets it, and applyTextMatrix measures dx and dy
     * against it.
     */
    private Matrix2 currentMatrix;
    /**
     * Suffix written after the next string, then cleared by each of the three string writers.
     * applyTextMatrix sets it to a quote when only y changes.
     */
    private String pendingOperator;

    /**
     * Placed in the c entry of the text matrix for italic fonts by createTextMatrix. That shears
     * the glyphs and also stops applyTextMatrix from using relative moves.
     */
    private final static float ITALIC_ANGLE = 0.34906584f;

    public TextPainter(PdfDocument2 context, ContentStream writer) {
        this.context = context;
        this.writer = writer;
    }

    public void drawText(final GlyphsNode glyphs) {
        String text = expandTabs(glyphs.getTextValue());

        // Flags come from the per-family map in the options when the font's family name is a key
        // there, otherwise from the default flags.
        int fontFlags;
        if (context.getOptions().getFontFlagMap().containsKey(glyphs.getFont().getFamilyName())) {
            fontFlags = context.getOptions().getFontFlagMap().get(glyphs.getFont().getFamilyName());
        } else {
            fontFlags = context.getOptions().getDefaultFontFlags();
        }
        boolean simpleFont = true;
        // When flag 1 is set, blank text goes down the non-simple path. Non-blank text gains flag
        // 2 unless flag 4 or 2 is already present. For example, flags 1 with text "ab" become 3,
        // while flags 5 stay 5.
        if (DictionaryHelper.hasFlag(fontFlags, 1)) {
            simpleFont = !TextUtils.isBlank(text);
            if (simpleFont && !DictionaryHelper.hasFlag(fontFlags, 4) && !DictionaryHelper
                    .hasFlag(fontFlags, 2)) {
                fontFlags |= 2;
            }
        }

        DrRectangle rect = glyphs.getFont();
        // If any character maps to the missing glyph, a fallback font is chosen before embedding,
        // so the embedded font is the one that covers the text.
        if (!hasAllGlyphs(rect, text)) {
            rect = chooseFallbackFont(rect, text);
        }
        final EmbeddedFont font = context.getFontManager().embedFont(rect, simpleFont, fontFlags);

        // Font kind 1 draws the whole string at once at scale 1. Other kinds split the text with
        // TextEnumerator and draw the segments that need encoding as ANSI, at the font's
        // horizontal scale.
        if (glyphs.getFont().getFontKind() == 1) {
            drawGlyphs(text, font, glyphs.getPosition().copy(), 1.0f, simpleFont, glyphs);
        }
        else {
            TextEnumerator enumerator = new TextEnumerator(text);
            PointF2 position = glyphs.getPosition().copy();
            while (enumerator.hasNext()) {
                if (!enumerator.getCurrent().needsEncoding()) {
                    drawGlyphs(enumerator.getCurrent().getText(), font, position.copy(), 1.0f, simpleFont, glyphs);
                } else {
                    drawGlyphs(StringHelper.encodeAnsi(enumerator.getCurrent().getText()),
                            font, position.copy(), glyphs.getFont().getHorizontalScale(), simpleFont, glyphs);
                }
                // x moves forward by the measured width of the segment's unencoded text, so the
                // next segment starts where this one ends. Copies of the position are passed down
                // so that drawGlyphs cannot shift it.
                position.setX(position.getX() + glyphs.getFont().measure(enumerator.getCurrent().getText()));
            }
        }
    }

    private void drawGlyphs(String text, EmbeddedFont font, PointF2 position,
            float scale, boolean simpleFont, GlyphsNode glyphs) {
        // Does nothing when a text block is already open, so consecutive runs share one block.
        beginText();
        // Change first font and size
        context.getTextOperators().writeFont(font, glyphs.getFont().getSize(), writer);
        context.getTextOperators().writeHorizontalScale(glyphs.getScale(), writer);

        // Text matrix always starts with position offset
        applyTextMatrix(font, position.copy(), scale);

        // Outlining is off only when there is no outline colour and the font is not bold. Text is
        // then filled with the fill colour in mode 0.
        boolean outline = true;
        if (!DrColor.op_Inequality(glyphs.getOutlineColor(), DrColor.EMPTY) && !font.isBold()) {
            outline = false;
        }
        if (outline == false) {
            writeRenderMode(0);
            context.getTextOperators().writeColor(glyphs.getFillColor(), false, writer);
        } else {
            // With outlining on, mode 2 is used when a fill colour exists, otherwise mode 1.
            if (DrColor.op_Inequality(glyphs.getFillColor(), DrColor.EMPTY)) {
                writeRenderMode(2);
                // Set the fill color
                context.getTextOperators().writeColor(glyphs.getFillColor(), false, writer);
            } else // If empty fill color
            {
                writeRenderMode(1);
            }

            // Check if bold option or Emulate bold
            if (font.isBold() && glyphs.getOutlineColor().isEmpty()) {
                // Change Line width
                float lineWidth = glyphs.getFont().getSize() / 30;
                // Emulated bold sets a stroke width of size / 30, so 12pt gives 0.4. The stroke
                // colour reuses the fill colour when there is one.
                writer.writeOperation("", PdfPrimitiveWriter.formatFloat(lineWidth));
                // Set the outline color
                DrColor color = DrColor.op_Inequality(glyphs.getFillColor(), DrColor.EMPTY) ? glyphs.getFillColor() : glyphs.getOutlineColor();
                context.getTextOperators().writeColor(color, true, writer);
            } // If bold option and not emulate, Set the outline color and outline width, else just set the outline color
            else if (!glyphs.getOutlineColor().isEmpty() && font.isBold()) {
                // Bold text with an explicit outline takes its stroke width from the glyph font
                // size and its stroke colour from the outline colour.
                writer.writeOperation("", PdfPrimitiveWriter.formatFloat(glyphs.getFontSize()));

                // Set the outline color
                context.getTextOperators().writeColor(glyphs.getOutlineColor(), true, writer);
            }
            else if (!glyphs.getOutlineColor().isEmpty()) {
                writer.writeOperation("", PdfPrimitiveWriter.formatFloat(glyphs.getFontSize()));

                // Set the outline color
                context.getTextOperators().writeColor(glyphs.getOutlineColor(), true, writer);
            }
        }

        boolean newLine = false;

        // Simple fonts are written through AppearanceWriter. Pretty-print mode also passes
        // per-glyph offsets.
        if (simpleFont) {
            if (context.getOptions().isPrettyPrint()) {
                newLine = writeGlyphsWithOffsets(text, computeGlyphOffsets(glyphs, font.isBold()), (AppearanceWriter) font);
            } else {
                newLine = writeText(text, (AppearanceWriter) font);
            }

            // lastX moves forward by the text-state advance only when the writer reported no line
            // break and the glyph scale is zero. This keeps it in step with where the next run
            // begins.
            boolean hasScale = glyphs.getScale() != 0;
            if (!newLine && !hasScale) {
                lastX += glyphs.getTextState().getAdvance();
            }
        } else {
            writeTextObject(text, (TrueTypeFont) font);
        }
    }

    /**
     * Returns null when there are no runs and bold is not faked, so the caller writes no offsets.
     * Otherwise the array is as long as the larger of the run count and the text length.
     */
    private static int[] computeGlyphOffsets(GlyphsNode glyphs, boolean fakeBold) {
        if (glyphs.getRuns() == null && !fakeBold) {
            return null;
        }

        GlyphAdvances advances = glyphs.getRuns() == null ? null :
                new GlyphAdvances(glyphs.getRuns(), glyphs.getTextValue().length());
        int count = glyphs.getRuns() == null ? 0 : advances.getCount();
        int[] offsets = new int[Math.max(count, glyphs.getTextValue().length())];

        for (int i = 0; i < count; ++i) {
            float advance = advances.getAdvance(i);
            // An advance of -1 marks an unknown width. With fake bold it is replaced by the
            // measured width of that character, and without fake bold it becomes
            // Integer.MIN_VALUE.
            float value = FloatHelper.isEqual(advance, -1) && fakeBold ?
                    glyphs.getFont().measure(glyphs.getTextValue().charAt(i)) : advance;
            // Converts to font units as value * unitsPerEm / size, widened by 2% for fake bold.
            // For example, advance 6 with 1000 units and size 12 gives 1.02 * 6 * 1000 / 12 = 510.
            offsets[i] = FloatHelper.isEqual(value, -1) ? Integer.MIN_VALUE :
                    (int) ((fakeBold ? 1.02f : 1f) * value * glyphs.getFont().getFontProgram().getUnitsPerEm() /
                            glyphs.getFont().getSize());
        }

        // Without fake bold, entries past the run count stay 0.
        if (!fakeBold) {
            return offsets;
        }

        // Characters beyond the runs get their measured width, widened by the same 2%.
        for (int i = count; i < glyphs.getTextValue().length(); i++) {
            offsets[i] = (int) (1.02f * glyphs.getFont().measure(glyphs.getTextValue().charAt(i)) *
                    glyphs.getFont().getFontProgram().getUnitsPerEm() / glyphs.getFont().getSize());
        }

        return offsets;
    }

    /**
     * Does nothing when a block is already open. Otherwise it resets pendingOperator and starts
     * currentMatrix as a new default Matrix2, which the first applyTextMatrix then measures
     * against.
     */
    public void beginText() {
        if (started) {
            return;
        }
        writer.writeRaw((""));
        started = true;

        pendingOperator = context.getOptions().isPrettyPrint() ? "" : "";
        currentMatrix = new Matrix2();
    }

    /**
     * Closes only an open block, so calling it twice is harmless.
     */
    public void endText() {
        if (!started) {
            return;
        }
        writer.writeRaw("");
        started = false;
    }

    /**
     * When both the new and the current matrix have the linear part 1, 0, 0, -1, only the
     * translation is written, as a relative move. Otherwise the whole matrix is written. For
     * example, moving from (100, 200) to (130, 212) with rise 0 writes 30 and -12 and sets the
     * rise to 12.
     */
    private void applyTextMatrix(EmbeddedFont font, PointF2 position, float scale) {
        Matrix2 matrix = createTextMatrix(font, position.copy());
        matrix.scale(scale, scale, 0);

        if (isIdentityMatrix(matrix) && isIdentityMatrix(currentMatrix)) {
            // Same shape and the same point as last time, so nothing is written.
            if (matrix.getTranslateX() == lastX && matrix.getTranslateY() == lastY) {
                return;
            }

            float dx = matrix.getTranslateX() - currentMatrix.getTranslateX();
            float dy = matrix.getTranslateY() - currentMatrix.getTranslateY();

            // For a purely vertical move, the rise is written only if it changed. The quote is
            // then queued to follow the next string.
            if (dx == 0) {
                if (dy != context.getTextOperators().getTextState().getRise()) {
                    context.getTextOperators().writeRise(dy, writer);
                }

                pendingOperator = "'";
            } else if (dy == context.getTextOperators().getTextState().getRise()) {
                // y is negated because the matrix flips y with d = -1.
                writer.writeOperation("", PdfPrimitiveWriter.formatFloat(dx), PdfPrimitiveWriter.formatFloat(-dy));
            } else {
                writer.writeOperation("", PdfPrimitiveWriter.formatFloat(dx), PdfPrimitiveWriter.formatFloat(-dy));

                context.getTextOperators().getTextState().setRise(dy);
            }

            // Both paths record the point and the matrix, so the next call measures against this
            // one.
            updateLastPosition(matrix);
            currentMatrix = matrix;
            return;
        }

        writeTextMatrix(matrix);
        updateLastPosition(matrix);
        currentMatrix = matrix;
    }

    private void writeTextMatrix(Matrix2 matrix) {
        writer.writeColor(matrix, "");
    }

    /**
     * Checks only a, b, c and d. The translation is ignored.
     */
    private static boolean isIdentityMatrix(Matrix2 matrix) {
        if (matrix.getA() == 1
                && matrix.getB() == 0
                && matrix.getC() == 0
                && matrix.getD() == -1) {
            return true;
        }
        return false;
    }

    private static Matrix2 createTextMatrix(EmbeddedFont font, PointF2 position) {

        // y is flipped with d = -1, and the run position becomes the translation.
        return new Matrix2(1, 0,
                font.isItalic() ? ITALIC_ANGLE : 0, -1,
                position.getX(),
                position.getY());
    }

    private void updateLastPosition(Matrix2 matrix) {
        lastX = matrix.getTranslateX();
        lastY = matrix.getTranslateY();
    }

    private void writeRenderMode(int mode) {
        context.getTextOperators().writeRenderMode(mode, writer);
    }

    private boolean writeText(String text, AppearanceWriter appearance) {
        writer.writeText("");
        // The four replacements apply only to fonts whose name contains this substring.
        if (StringHelper.indexOf(appearance.getFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
        }
        // The write call reports whether a line break was written. The queued suffix follows the
        // closing character and is then cleared.
        boolean newLine = appearance.write(text, writer.getWriter());
        writer.writeRaw(")");
        writer.writeRaw(pendingOperator);
        pendingOperator = "";
        return newLine;
    }

    /**
     * Same as writeText but passes the offsets, which are null when computeGlyphOffsets returned
     * null.
     */
    private boolean writeGlyphsWithOffsets(String text, int[] offsets, AppearanceWriter appearance) {
        writer.writeText("");
        if (StringHelper.indexOf(appearance.getFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
        }
        boolean newLine = appearance.write(text, offsets, writer);
        writer.writeRaw("]");
        writer.writeRaw(pendingOperator);
        pendingOperator = "";
        return newLine;
    }

    /**
     * Returns false at the first character whose glyph equals the char map's missing glyph. Empty
     * text returns true.
     */
    public static boolean hasAllGlyphs(DrRectangle rect, String text) {
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (rect.getFontProgram().getCharMap().getGlyph(ch).equals(rect.getFontProgram().getCharMap().getMissingGlyph())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first family is created only when the resolver finds it in the requested style, and the
     * other two are always created. For the family named in the check, the first is used if it
     * covers the text, otherwise the second. Any other family tries the third, then the first, and
     * falls back to the second without checking its coverage.
     */
    public static DrRectangle chooseFallbackFont(DrRectangle rect, String text) {
        DrRectangle arialUnicode = null;
        if (SystemFontResolver.getInstance().findFont("Arial Unicode MS", rect.getStyle()) != null) {
            arialUnicode = SystemFontResolver.getInstance().createFont("Arial Unicode MS", rect.getSize(), rect.getStyle());
        }
        DrRectangle msGothic = SystemFontResolver.getInstance().createFont("MS Gothic", rect.getSize(), rect.getStyle());
        DrRectangle timesNewRoman = SystemFontResolver.getInstance().createFont("Times New Roman", rect.getSize(), rect.getStyle());

        if ("Arial".equals(rect.getFamilyName())) {
            if (arialUnicode != null && hasAllGlyphs(arialUnicode, text)) {
                return arialUnicode;
            } else {
                return msGothic;
            }
        } else {
            if (hasAllGlyphs(timesNewRoman, text)) {
                return timesNewRoman;
            } else if (arialUnicode != null && hasAllGlyphs(arialUnicode, text)) {
                return arialUnicode;
            } else {
                return msGothic;
            }
        }
    }

    private void writeTextObject(String text, SimpleFont font) {
        if (context.getOptions().isPrettyPrint()) {
            writer.writeText("");
        }

        writer.writeText("");
        // The font encodes the text before it is written. The queued suffix is written after the
        // closing character.
        font.encodeText(text);
        writer.writeCommand(text);
        writer.writeRaw(")");

        if (context.getOptions().isPrettyPrint()) {
            writer.writeText("");
        }
        writer.writeRaw(pendingOperator);

        pendingOperator = context.getOptions().isPrettyPrint() ? "" : "";
    }

    /**
     * Replaces each tab with tabWidth spaces and does no column alignment, so width 4 turns "a\tb"
     * into "a    b". Text without tabs is returned unchanged.
     */
    private String expandTabs(String text) {
        if (StringHelper.indexOf(text, '\t') == -1) {
            return text;
        }

        TextBuilder spaces = new TextBuilder();

        // The mask reads the tab width as an unsigned 32-bit value and compares it as a long.
        for (int i = 0; i < (context.getOptions().getTabWidth() & 0xffffffffL); ++i) {
            spaces.append(' ');
        }

        String spaceString = spaces.toString();
        TextBuilder result = new TextBuilder();

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);

            if (ch == '\t') {
                result.append(spaceString);
            } else {
                result.append(ch);
            }
        }

        return result.toString();
    }
}
