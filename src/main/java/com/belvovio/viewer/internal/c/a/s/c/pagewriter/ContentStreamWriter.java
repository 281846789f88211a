/*
 * Turns styled text elements into PDF text operators on a page content stream. drawText settles
 * the font flags, swaps in a fallback or converted font when needed, and gets a font resource from
 * the page layout. It then sends the text through writeTextRun or a run iterator into
 * writeGlyphRun, which opens a text object and sets font, spacing, position, render mode and
 * colours before showing the glyphs. Position state (lastX, lastY, lastPosition) and the pending
 * show operator carry over between calls. That lets later runs move relatively and skip moves that
 * change nothing, until endText closes the text object.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.text.support.CollectionHelper;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontSubsetter;
import com.belvovio.viewer.internal.c.a.s.c.c.RawTable;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.blob.StreamUtils;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;
import com.belvovio.viewer.internal.pdf.font.SimpleFont;
import com.belvovio.viewer.internal.pdf.font.TrueTypeFont;
import com.belvovio.viewer.internal.pdf.font.Type0Font;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.engine.core.render.impl.textstyle.TextRunIterator;
import com.belvovio.viewer.internal.engine.core.render.impl.textstyle.TextStyle;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ContentStreamWriter {
    private final PageContext resources;
    private final ContentStream stream;
    /**
     * True between a written BT and the matching ET, so repeated beginText or endText calls write
     * nothing.
     */
    private boolean inText;
    /**
     * Translation of the last written position. lastX is also pushed forward by a CID run's
     * advance, so the next run can skip a move to where the pen already is.
     */
    private float lastX;
    private float lastY;
    /**
     * Full matrix of the last written position, against which writePosition measures relative
     * moves. It is reset by each beginText.
     */
    private Matrix2 lastPosition;

    /**
     * Show operator that writeGlyphs writes after a plain string. writePosition sets it to the
     * quote operator for a pure vertical move, and each show resets it to Tj.
     */
    private String operator;

    public ContentStreamWriter(PageContext resources, ContentStream stream) {
        this.resources = resources;
        this.stream = stream;
    }

    /**
     * Tabs are expanded before anything else, so flag checks, encodability tests and run measuring
     * all see the expanded string.
     */
    public final void drawText(TextElement2 element) {
        String str = expandTabs(element.getText());

        int fontFlags;
        // Per-family flags from the font mapping take priority; families without an entry use the
        // default flags.
        if ((resources.getOptions().getFontMapping().contains(element.getStyle().getFamily())))
            fontFlags = resources.getOptions().getFontMapping().getFlags(element.getStyle().getFamily());
        else
            fontFlags = resources.getOptions().getDefaultFlags();

        TextStyle style = element.getStyle();
        // For a raw-table font program, or any font when PDF/A output is on, the whole program is
        // copied into memory. Both streams are disposed even if the copy throws.
        if (TypeUtil.isInstanceOf(style.getFont().getProgram(), RawTable.class) || resources.isPdfA()) {
            byte[] b;
            {
                AsyncStream stream = style.getFont().getProgram().createStream();
                try {
                    BufferStream buf = new BufferStream();
                    try {
                        StreamUtils.copyStream(stream, buf);
                        b = buf.toArray();
                    } finally {
                        if (buf != null) buf.dispose();
                    }
                } finally {
                    if (stream != null) stream.dispose();
                }
            }
            // An OpenType font with CFF outlines starts with the "OTTO" tag. It is converted to
            // TrueType bytes and rebuilt under the same size and style.
            String signature = Encoding3.getAscii().getString(b, 0, 4);
            if ("OTTO".equals(signature)) {
                byte[] ttf = FontNameMapper.convertBytes(b);
                FontFace font = new FontSubsetter().readFontFromBytes(ttf, style.getFamily());
                style = new TextStyle(style.getSize(), style.getFontStyle(), font);
            }
        }

        // With flag 1 set, a CID font is needed only for text that is not single-byte, and flag 2
        // is added when neither 2 nor 4 is set (1 becomes 3). Flag 4 on a fixed-pitch font turns
        // the flags into exactly 2. Flags of exactly 2 on a proportional, non-symbolic font need
        // CID only for multi-byte text. Every other case keeps CID on.
        boolean needsCidFont = true;
        if (CollectionHelper.hasFlag(fontFlags, 1)) {
            needsCidFont = !PdfStrings.isSingleByte(str);
            if (needsCidFont) {
                if (!CollectionHelper.hasFlag(fontFlags, 4) && !CollectionHelper.hasFlag(fontFlags, 2))
                    fontFlags |= 2;
            }
        } else if (CollectionHelper.hasFlag(fontFlags, 4) && style.getFont().isFixedPitch())
            fontFlags = 2;
        else if (fontFlags == 2 && !style.getFont().isFixedPitch() && !style.getFont().isSymbolic())
            needsCidFont = !PdfStrings.isSingleByte(str);

        // If any character maps to the encoding's missing-character name, a fallback style is used
        // for the font lookup instead.
        if (!canEncodeText(style, str))
            style = pickFallbackFont(style, str);
        PdfFontBase font = resources.getLayout().getFontResource(style, needsCidFont, fontFlags);
        // Layout mode 1 places the whole string, or each character at its own offset. Other modes
        // split the text into runs, and normalized runs are drawn with the style's word spacing as
        // scale.
        if (element.getStyle().getLayoutMode() == 1) {
            writeTextRun(str, font, (1.0f), needsCidFont, element);
        } else {
            TextRunIterator runs = new TextRunIterator(str);
            FloatPoint offset = element.getLocation().copy();
            while (runs.hasNext()) {
                if (!runs.getCurrentRun().needsNormalization()) {
                    writeGlyphRun(runs.getCurrentRun().getRunText(), font, offset.copy(), (1.0f), needsCidFont, element);
                } else {
                    writeGlyphRun(StringUtil.normalize(runs.getCurrentRun().getRunText()), font, offset.copy(), element.getStyle().getWordSpacing(), needsCidFont, element);
                }
                // The pen advances by the width of the raw run text, even when a normalized form
                // was drawn.
                offset.setX(offset.getX() + element.getStyle().measureText(runs.getCurrentRun().getRunText()));
            }
        }
    }

    /**
     * Without per-character offsets the string is drawn at the element location with scale 1.
     * Otherwise character i is drawn alone at x = charOffsets[i] on the element's baseline y, with
     * the given scale.
     */
    private void writeTextRun(String str, PdfFontBase font, float wordSpacing, boolean cid, TextElement2 element) {
        if (element.getCharOffsets() == null) {
            writeGlyphRun(str, font, element.getLocation().copy(), (1.0f), cid, element);
        } else {
            for (int i = 0; i < str.length(); i++) {
                String ch = CharUtils.charToString(str.charAt(i));
                final float offset = element.getCharOffsets()[i];
                writeGlyphRun(ch, font, new FloatPoint(offset, element.getLocation().getY()).copy(), wordSpacing, cid, element);
            }
        }
    }

    /**
     * Each call writes font, character spacing, position, render mode and colours again, and
     * relies on beginText to open a text object only when none is open.
     */
    private void writeGlyphRun(String str, PdfFontBase font, FloatPoint offset, float wordSpacing, boolean cid, TextElement2 element) {
        beginText();

        resources.getImageResolver().setFont(font, element.getStyle().getSize(), stream);
        resources.getImageResolver().setCharSpacing(element.getCharSpacing(), stream);
        writePosition(font, offset.copy(), wordSpacing);
        // Bold fonts always take the stroke path, so they are emboldened by stroking even when no
        // stroke colour is set.
        boolean hasStroke = Color2.isNotEqual(element.getStrokeColor(), Color2.Transparent) || font.isBold();
        if (!hasStroke) {
            setRenderMode(0); // fill
            resources.getImageResolver().setColor(element.getFillColor(), false, stream);
        } else {
            if (Color2.isNotEqual(element.getFillColor(), Color2.Transparent)) {
                setRenderMode(2); // fill, then stroke
                resources.getImageResolver().setColor(element.getFillColor(), false, stream);
            } else
                setRenderMode(1); // stroke
            if (font.isBold() && element.getStrokeColor().isEmpty()) {
                // A bold font with an empty stroke colour gets a line width of size/30, e.g. 12 /
                // 30 = 0.4. It is stroked in the fill colour, or in the stroke colour when the
                // fill is transparent.
                float weight = element.getStyle().getSize() / 30.0f;
                stream.writePairLine("{0} w", PdfTextWriter.formatReal(weight));
                Color2 clr = Color2.isNotEqual(element.getFillColor(), Color2.Transparent) ? element.getFillColor() : element.getStrokeColor();
                resources.getImageResolver().setColor(clr, true, stream);
            } else if (!element.getStrokeColor().isEmpty() && font.isBold()) {
                stream.writePairLine("{0} w", PdfTextWriter.formatReal(element.getBaseline()));
                resources.getImageResolver().setColor(element.getStrokeColor(), true, stream);
            } else if (!element.getStrokeColor().isEmpty()) {
                stream.writePairLine("{0} w", PdfTextWriter.formatReal(element.getBaseline()));
                resources.getImageResolver().setColor(element.getStrokeColor(), true, stream);
            }
        }
        // CID text goes through the Type0 writer; anything else is cast to TrueTypeFont, so a
        // non-CID font resource must be TrueType here.
        if (cid) {
            boolean addedBreak = writeCidText(element, str, (Type0Font) font);
            boolean extraSpacing = element.getCharSpacing() != 0;
            // The pen is advanced by the element's advance only when no break was written and no
            // character spacing applies.
            if (!addedBreak && !extraSpacing)
                lastX += element.getAdvance().getX();
        } else {
            writeGlyphs(str, (TrueTypeFont) font, element.isSelected());
        }
    }

    /**
     * With the flag set, the text goes into a TJ array with per-glyph adjustments. Otherwise it is
     * written as an escaped string followed by the pending operator. Both paths mark the
     * characters as used in the font first.
     */
    private void writeGlyphs(String str, SimpleFont font, boolean cid) {
        if (cid) {
            stream.writeRaw("[");
            stream.writeRaw("(");
            font.markUsedChars(str);
            font.writeAdjustedText(str, stream.getWriter());
            stream.writeText(")");
            stream.writeText("]");
            stream.writeText("TJ");
        } else {
            stream.writeRaw("(");
            font.markUsedChars(str);
            stream.writeEscapedText(str);
            stream.writeText(")");
            stream.writeText(operator);
        }
        operator = "Tj";
    }

    /**
     * Text is shown by the font's own writer unless the element has glyph adjustments; in that
     * case raw glyph ids go in a TJ array. The font's return value says whether a break was
     * written.
     */
    private boolean writeCidText(TextElement2 element, String str, Type0Font font) {
        // MicrosoftNewTaiLue fonts: a dotted circle is appended after these vowel signs
        if (StringUtil.indexOf(font.getBaseFontName(), "MicrosoftNewTaiLue") != -1) {
            str = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(str, "\u19b5", "\u19b5\u25cc"), "\u19b6", "\u19b6\u25cc"), "\u19b7", "\u19b7\u25cc"), "\u19ba", "\u19ba\u25cc");
        }
        boolean addBreak;
        // Without glyph adjustments the font writes the complete show operation itself, so no
        // brackets are written here.
        if (element.getGlyphAdjustments() == null) {
            addBreak = font.writeShowText(element, str, stream.getWriter());
        } else {
            stream.writeRaw("[");
            stream.writeRaw("(");
            addBreak = font.writeGlyphIds(TypeUtil.cast(element.getGlyphAdjustments(), int[].class), stream.getWriter());
            stream.writeText(")");
            stream.writeText("]");
            stream.writeText("TJ");
        }
        operator = "Tj";
        return addBreak;
    }

    /**
     * Starting a text object resets the pending operator to Tj and discards the last position, so
     * the first run after BT is placed afresh.
     */
    public final void beginText() {
        if (inText)
            return;
        stream.writeText("BT");
        inText = true;
        operator = "Tj";
        lastPosition = new Matrix2();
    }

    public final void endText() {
        if (!inText)
            return;

        stream.writeText("ET");
        inText = false;
    }

    /**
     * Builds the text matrix from the font's italic skew and the location, then scales it by
     * wordSpacing. It writes either a full Tm or a relative move from lastPosition, and records
     * the result for the next call.
     */
    private void writePosition(PdfFontBase font, FloatPoint location, float wordSpacing) {
        Matrix2 matrix = textMatrix(font, location.copy());
        matrix.scale(wordSpacing, wordSpacing, 0);
        // A full Tm is written when either the new or the previous matrix has a scale or skew
        // other than the plain one (x scale 1, y scale -1, no shear).
        if (!isIdentityMatrix(matrix) || !isIdentityMatrix(lastPosition)) {
            writeTextMatrix(matrix);
            rememberPosition(matrix);
            lastPosition = matrix;
            return;
        }
        // Nothing is written when the pen already sits at the target, e.g. just after a CID run
        // whose advance was added to lastX.
        if (((matrix.getTranslateX() == lastX) && (matrix.getTranslateY() == lastY)))
            return;
        float dx = matrix.getTranslateX() - lastPosition.getTranslateX();
        float dy = matrix.getTranslateY() - lastPosition.getTranslateY();
        // A pure vertical move writes no operator; the next plain show uses the quote operator,
        // which moves to the next line. Text rise is set only when dy differs from the current
        // leading.
        if (dx == 0) {
            if (dy != resources.getImageResolver().getTextState().getLeading())
                resources.getImageResolver().setTextRise(dy, stream);
            operator = "\'";
        } else if (dy == resources.getImageResolver().getTextState().getLeading())
            stream.writeTripleLine("{0} {1} Td", PdfTextWriter.formatReal(dx), PdfTextWriter.formatReal(-dy));
        else {
            // TD also sets the leading to the negated y operand, so the tracked text state is
            // updated to dy to stay in step.
            stream.writeTripleLine("{0} {1} TD", PdfTextWriter.formatReal(dx), PdfTextWriter.formatReal(-dy));
            resources.getImageResolver().getTextState().setLeading(dy);
        }
        rememberPosition(matrix);
        lastPosition = matrix;
    }

    private void writeTextMatrix(Matrix2 location) {
        stream.writeResource(location, "Tm");
    }

    /**
     * True only for a unit x scale, no shear and a y scale of -1, the plain matrix textMatrix
     * builds for upright text.
     */
    private static boolean isIdentityMatrix(Matrix2 m) {
        return m.getScaleX() == 1 && m.getShearY() == 0 &&
                m.getShearX() == 0 && m.getScaleY() == -1;
    }

    private static Matrix2 textMatrix(PdfFontBase font, FloatPoint offset) {
        // italic fonts are skewed by 20 degrees
        return new Matrix2(1, 0, font.isItalic() ? 0.34906584f : 0, -1, offset.getX(), offset.getY());
    }

    private void rememberPosition(Matrix2 matrix) {
        lastX = matrix.getTranslateX();
        lastY = matrix.getTranslateY();
    }

    private void setRenderMode(int mode) {
        resources.getImageResolver().setRenderMode(mode, stream);
    }

    /**
     * Stops at the first character whose glyph name equals the encoding's missing-character name.
     * An empty string always passes.
     */
    public static boolean canEncodeText(TextStyle style, String str) {
        for (int i = 0; i < str.length(); i++) {
            final char ch = str.charAt(i);
            if (style.getFont().getEncoding().getCharName(ch).equals(style.getFont().getEncoding().getMissingCharName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * fallback exists only when the registry finds that family for the style. The other two are
     * always created. In the last branch gothicFallback is returned without testing whether it can
     * encode the text.
     */
    public static TextStyle pickFallbackFont(TextStyle style, String str) {
        TextStyle fallback = null;
        if (FontRegistry2.getInstance().findFont("Arial Unicode MS", style.getFontStyle()) != null) {
            fallback = FontRegistry2.getInstance().create("Arial Unicode MS", style.getSize(), style.getFontStyle());
        }
        TextStyle gothicFallback = FontRegistry2.getInstance().create("MS Gothic", style.getSize(), style.getFontStyle());
        TextStyle fallback0 = FontRegistry2.getInstance().create("Times New Roman", style.getSize(), style.getFontStyle());
        // For this family only fallback is tried before gothicFallback; every other family tries
        // fallback0 first.
        if ("Arial".equals(style.getFamily())) {
            if ((fallback != null) && canEncodeText(fallback, str))
                return fallback;
            return gothicFallback;
        } else if (canEncodeText(fallback0, str))
            return fallback0;
        else if ((fallback != null) && canEncodeText(fallback, str))
            return fallback;
        else
            return gothicFallback;
    }

    /**
     * Replaces each tab with a fixed run of tab-width spaces, not aligned to columns: with width
     * 4, "a\tb" becomes "a    b". Text without tabs is returned unchanged.
     */
    private String expandTabs(String str) {
        if (StringUtil.indexOf(str, '\t') == -1) {
            return str;
        }
        MutableString spaces = new MutableString();
        // Masking to long treats the width as unsigned, so a negative int reads as a very large
        // count rather than zero.
        for (int i = 0; i < (resources.getOptions().getTabWidth() & 0xffffffffL); i++) {
            spaces.appendChar(' ');
        }
        String tab = spaces.toString();
        MutableString sb = new MutableString();
        for (int i = 0; i < str.length(); i++) {
            final char ch = str.charAt(i);
            if (ch == '\t') {
                sb.appendString(tab);
            } else {
                sb.appendChar(ch);
            }
        }
        return sb.toString();
    }
}
