/*
 * Composite PDF font using two-byte codes: text is encoded through a GlyphMapper that assigns
 * codes to characters and records them in its char map, and the writing methods emit those codes
 * into content-stream text operators. writeShowText chooses between one TJ array with optional
 * kerning and a per-glyph path that places each glyph with Td moves, using attachment points from
 * the face's kerning tables. writeTo then emits the Type0 dictionary, the descendant CID font and
 * a ToUnicode CMap built from the char map, so the CMap only covers characters encoded before
 * writeTo runs.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.core.render.output.collections.generic.IDictionary;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMapper;
import com.belvovio.viewer.internal.c.a.s.c.c.Rectangle2;
import com.belvovio.viewer.internal.text.support.CollectionHelper;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;

/**
 * Composite (Type0) font, written with the /Identity-H encoding, one descendant CID font
 * and a /ToUnicode CMap.
 */
public class Type0Font extends PdfFontBase {
    /**
     * Single descendant CID font; its reference is written inside the /DescendantFonts array.
     */
    private final CidFont descendantFonts;
    /**
     * Receives the ToUnicode CMap text, written as its own object by writeToUnicodeCMap.
     */
    private final ContentStream toUnicodeStream;

    private final GlyphMapper charEncoding;

    public Type0Font(PageContext pageContext, int flags, FontFace metrics, int fontType, int options) {
        super(pageContext, flags, metrics, fontType);
        this.descendantFonts = new CidFont(pageContext, this);
        this.toUnicodeStream = new ContentStream(pageContext);

        // Subset if requested.
        setSubset(CollectionHelper.hasFlag(options, 4));
        // The mapper gets the subset flag, and its third argument is true only for a non-subset
        // font whose options' mode is 0.
        this.charEncoding = new GlyphMapper(metrics, isSubset(), !isSubset() && pageContext.getOptions().getMode() == 0);

        charEncoding.encode('A'); // pre-register 'A' with the mapper
    }

    /**
     * Uses per-glyph positioning only when some character has a zero advance and the face has
     * kerning tables; otherwise writes one TJ array filled by writeSimpleText, with kerning
     * applied only when the element is selected. Returns whether any character lacked a usable
     * code.
     */
    public final boolean writeShowText(TextElement2 element, String text, PdfTextWriter writer) {
        boolean missingGlyph;
        if (hasMissingGlyph(text) && metrics.getKerningTables() != null) {
            missingGlyph = writePositionedText(text, writer, element);
        } else {
            writer.writeRaw("[");
            writer.writeRaw("(");
            missingGlyph = writeSimpleText(text, writer, element.isSelected());
            writer.writeToken(")");
            writer.writeToken("]");
            writer.writeToken("TJ");
        }

        return missingGlyph;
    }

    // Text includes only simple glyphs that require no manual positioning.
    public final boolean writeSimpleText(String text, PdfTextWriter writer, boolean adjust) {
        boolean missingGlyph = false;
        double adjustment = 0;
        int prevCode = Integer.MIN_VALUE;

        for (int i = 0; i < text.length(); i++) {
            int ch = text.charAt(i);

            // A high surrogate followed by another char is combined into one code point and the
            // next char is skipped; a trailing lone high surrogate is encoded as is.
            if (CharUtils.isHighSurrogate(text.charAt(i)) && i + 1 < text.length()) {
                ch = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
                i++;
            }

            // The top value of the glyph bounds acts as the glyph key for kerning lookups and is
            // remembered as prevCode.
            int glyphTop = metrics.getGlyphTable().getGlyphBounds(ch).getTop();

            int code = charEncoding.encode(ch);
            if (code >= 0) {
                if (prevCode != Integer.MIN_VALUE && adjust && metrics.getKerning() != null) {
                    adjustment = metrics.getKernAdjustment(prevCode & 0xffffffffL, glyphTop & 0xffffffffL);
                }
                if (adjustment != 0) {
                    // Closes the string, writes the negated adjustment in thousandths of an em and
                    // reopens the string, matching TJ syntax where a positive number moves the
                    // next glyph left.
                    writer.writeRaw(StringUtil.format(") {0} (", -TypeUtil.toInt(adjustment / metrics.getUnitsPerEm() * 1000, 14)));
                }
                writer.writeUnicodeChar(code);
            }

            // A code of 0 is still written but counts as missing, as does a negative code, which
            // writes nothing.
            if (code <= 0) {
                missingGlyph = true;
            }

            prevCode = glyphTop;
        }

        return missingGlyph;
    }

    // Text includes glyphs that require manual positioning.
    public final boolean writePositionedText(String text, PdfTextWriter writer, TextElement2 element) {
        boolean missingGlyph = false;
        float fontSize = element.getFont().getSize();
        float spacing = element.getSpacing();
        double adjustment = 0;

        int prevTop = Integer.MIN_VALUE;
        int prevChar = Integer.MIN_VALUE;

        float dx = 0.0f, dy = 0.0f;
        float fixX = 0.0f, fixY = 0.0f;
        float maxRightX = 0.0f;
        float correction = 0.0f;

        for (int i = 0; i < text.length(); i++) {
            int ch = text.charAt(i);

            if (CharUtils.isHighSurrogate(text.charAt(i)) && i + 1 < text.length()) {
                ch = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
                i++;
            }

            int glyphTop = metrics.getGlyphTable().getGlyphBounds(ch).getTop();

            int code = charEncoding.encode(ch);
            if (code >= 0) {
                // From the second character on, character spacing starts the adjustment and scaled
                // kerning is added to it; the first glyph gets no spacing.
                if (i > 0) {
                    adjustment = spacing;
                }

                if (metrics.getKerning() != null) {
                    adjustment += metrics.getKernAdjustment(prevTop & 0xffffffffL, glyphTop & 0xffffffffL) / metrics.getUnitsPerEm() * fontSize;
                }

                // A glyph listed among the left kerns is placed as a mark attached to the previous
                // glyph through anchor points.
                if (metrics.getKerningTables() != null && metrics.getKerningTables().getLeftKerns().containsKey(glyphTop & 0xffffffffL)) {
                    // Not the first glyph.
                    if (prevTop != Integer.MIN_VALUE) {
                        float prevWidth = metrics.getCharWidth(prevChar, fontSize);
                        if (prevWidth > 0) {
                            correction = prevWidth;
                        }

                        IDictionary<Integer, IntPoint> currentPoints = metrics.getKerningTables().getLeftKerns().get_Item(glyphTop & 0xffffffffL);

                        // Find a point index that exist in the current set of points.
                        int pointIndex = 0;
                        // Looks for the smallest point index present, counting up from 0; an empty
                        // point set stops at 0.
                        while (!currentPoints.containsKey(pointIndex)) {
                            if (currentPoints.size() <= 0) {
                                break;
                            }

                            pointIndex++;
                        }

                        // Attempt to calculate the offset from the point set, or use another method.
                        if (metrics.getKerningTables().getRightKerns().containsKey(prevTop & 0xffffffffL)) {
                            IDictionary<Integer, IntPoint> prevPoints =
                                    metrics.getKerningTables().getRightKerns().get_Item(prevTop & 0xffffffffL);
                            IntPoint prevPoint = new IntPoint();

                            if (prevPoints.containsKey(pointIndex)) {
                                prevPoints.get_Item(pointIndex).copyTo(prevPoint);

                                fixX = (float) (prevPoint.getX() - currentPoints.get_Item(pointIndex).getX()) / metrics.getUnitsPerEm() * fontSize;
                                fixY = (float) (prevPoint.getY() - currentPoints.get_Item(pointIndex).getY()) / metrics.getUnitsPerEm() * fontSize;

                                dx = fixX + maxRightX - prevWidth;
                                dy = fixY;
                            } else {
                                fixX = fixY = 0.0f;

                                dx = maxRightX - prevWidth;
                                dy = 0f;
                            }
                        } else {
                            // Without an anchor on the previous glyph the mark is raised or
                            // lowered by 150 font units, depending on whether point 0 exists,
                            // doubled when style bit 1 is set, and centred on the previous glyph
                            // minus the mark's own point x.
                            dy = (currentPoints.containsKey(0) ? 150.0f : -150.0f) / metrics.getUnitsPerEm() * fontSize;
                            dy *= (metrics.getStyleFlags() & 1) != 0 ? 2.0f : 1.0f;

                            if (prevWidth == 0.0f) {
                                dx = maxRightX;
                            } else {
                                dx = maxRightX - prevWidth + metrics.getCharWidth(prevChar, fontSize) / 2.0f -
                                        (float) currentPoints.get_Item(pointIndex).getX() / metrics.getUnitsPerEm() * fontSize;
                            }

                            // Accumulated so the next non-mark glyph can move back by the same
                            // amount.
                            fixY += dy;
                            fixX += dx - maxRightX + prevWidth;
                        }

                        // The comma replacement turns a locale decimal comma into the period that
                        // PDF numbers need.
                        writer.writeRaw(StringUtil.replace(
                                StringUtil.format("{0} {1} Td ",
                                        MathUtils.roundToDigits(dx, 1),
                                        MathUtils.roundToDigits(dy, 1)), ",", "."));  // Td
                        writer.writeRaw("(");
                        writer.writeUnicodeChar(code);
                        writer.writeRaw(")Tj ");
                        // The Td has just moved the origin, so the advance sum starts over.
                        maxRightX = 0.0f;
                    } else {
                        writer.writeRaw("(");
                        writer.writeUnicodeChar(code);
                        writer.writeRaw(")Tj ");
                    }

                } else {
                    // With no pending mark offset, a Td is written only when spacing or kerning is
                    // nonzero, moving by the advance sum plus that adjustment.
                    if (fixX == 0.0f && fixY == 0.0f) {
                        if (adjustment != 0) {
                            writer.writeRaw(
                                    StringUtil.replace(StringUtil.format("{0} {1} Td ", MathUtils.roundToDigits(maxRightX + adjustment, 1), 0), ",", "."));    // Td
                            maxRightX = 0.0f;
                        }
                    } else {
                        // After a mark, this Td undoes the mark's offset and adds the adjustment,
                        // then all offsets are cleared.
                        writer.writeRaw(
                                StringUtil.replace(StringUtil.format("{0} {1} Td ", MathUtils.roundToDigits(correction - fixX + adjustment, 1),
                                        MathUtils.roundToDigits(-fixY, 1)), ",", "."));    // Td
                        fixY = 0.0f;
                        fixX = 0.0f;
                        adjustment = 0.0f;
                        maxRightX = 0.0f;
                    }

                    writer.writeRaw("(");
                    writer.writeUnicodeChar(code);
                    writer.writeRaw(")Tj ");
                }
            }

            if (code <= 0) {
                missingGlyph = true;
            }

            prevTop = glyphTop;
            prevChar = ch;
            // Adds this glyph's advance so later Td moves can step past every glyph drawn since
            // the last move.
            maxRightX += metrics.getCharWidth(prevChar, fontSize);
        }

        return missingGlyph;
    }

    /**
     * Writes pre-shaped glyph ids by looking up each id's bounds and encoding them through the
     * mapper; returns true if any resulting code was zero or negative.
     */
    public final boolean writeGlyphIds(int[] glyphIds, PdfTextWriter writer) {
        boolean missingGlyph = false;

        for (int glyphId : glyphIds) {
            Rectangle2 gb = charEncoding.getFontFace().getGlyphTable().getGlyphBoundsById(glyphId);
            if (writeGlyphId(writer, charEncoding.encodeGlyph(gb, gb.getLeft()))) {
                missingGlyph = true;
            }
        }

        return missingGlyph;
    }

    /**
     * Negative codes write nothing; zero and negative codes both count as missing.
     */
    private boolean writeGlyphId(PdfTextWriter writer, int glyphId) {
        if (glyphId >= 0) {
            writer.writeUnicodeChar(glyphId);
        }

        if (glyphId <= 0) {
            return true;
        }

        return false;
    }

    /**
     * A glyph whose right edge is zero, that is with no advance, makes the text need per-glyph
     * positioning.
     */
    private boolean hasMissingGlyph(String text) {
        for (int i = 0; i < text.length(); i++) {
            int ch = text.charAt(i);

            if (CharUtils.isHighSurrogate(text.charAt(i)) && i + 1 < text.length()) {
                ch = CharUtils.toCodePoint(text.charAt(i), text.charAt(i + 1));
                i++;
            }

            if (metrics.getGlyphTable().getGlyphBounds(ch).getRight() == 0) {
                return true;
            }
        }

        return false;
    }

    /** Writes the font program of the current font instance to the provided stream */
    @Override
    public void writeContent(AsyncStream stream) {
        charEncoding.writeTo(stream, false, isSubset());
    }

    /** Returns a bit set with one bit per mapped character, all bits set */
    @Override
    public byte[] getFontProgram() {
        // One byte per eight mapped characters, rounded up: 10 mapped characters give 2 bytes of
        // 0xFF.
        byte[] fontProgram = new byte[TypeUtil.toInt(MathUtils.ceiling(charEncoding.getCharMap().size() / 8.0), 14)];
        for (int i = 0; i < fontProgram.length; i++) {
            fontProgram[i] = (byte) 255;
        }

        return fontProgram;
    }

    /**
     * Builds a /W array of single-width entries "id[width]" for each mapped character whose scaled
     * width differs from defaultWidth and is below 32767; with default 1000 and id 3 of width 500
     * the result is "[3[500]]".
     */
    public final String getCidWidthArray(int defaultWidth) {
        MutableString sb = new MutableString();

        sb.appendString("[");

        for (int i = 0; i < charEncoding.getCharMap().size(); i++) {
            int c = charEncoding.getCharMap().keyAt(i);
            int id = TypeUtil.convert(charEncoding.getCharMap().valueAt(i), int.class).intValue();

            int width = toThousandths(metrics.getGlyphTable().getGlyphBounds(c).getRight());
            if (width != defaultWidth && width < 32767) {
                sb.appendString(InvariantFormat.formatInt(id));
                sb.appendString("[");
                sb.appendString(InvariantFormat.formatInt(width));
                sb.appendString("]");
            }
        }

        sb.appendString("]");

        return sb.toString();
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        // The dictionary references the descendant font and the ToUnicode stream, whose objects
        // are written right after it.
        writeFontDictionary(writer);
        descendantFonts.writeTo(writer);
        writeToUnicodeCMap(writer);
    }

    private void writeFontDictionary(PdfDocumentWriter writer) {
        writer.beginObject(this);
        writer.writeDictStart();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type0");
        writer.writeEntry("/Encoding", "/Identity-H");
        writer.writeEntry("/BaseFont", StringUtil.format("/{0}", getBaseFontName()));
        writer.writeEntry("/DescendantFonts", StringUtil.format("[{0}]", descendantFonts.getReference()));
        writer.writeEntry("/ToUnicode", toUnicodeStream.getReference());
        writer.writeDictEnd();
        writer.endObject();
    }

    private void writeToUnicodeCMap(PdfDocumentWriter writer) {
        // Standard ToUnicode CMap preamble; the code space <0000><FFFF> matches the two-byte codes
        // of /Identity-H.
        toUnicodeStream.writeOperator("/CIDInit /ProcSet findresource begin");
        toUnicodeStream.writeOperator("11 dict begin");
        toUnicodeStream.writeOperator("begincmap");
        toUnicodeStream.writeOperator("/CIDSystemInfo");
        toUnicodeStream.writeOperator("<< /Registry (Adobe)");
        toUnicodeStream.writeOperator("/Ordering (UCS)");
        toUnicodeStream.writeOperator("/Supplement 0");
        toUnicodeStream.writeOperator(">> def");
        toUnicodeStream.writeOperator("/CMapName /Adobe-Identity-UCS def");
        toUnicodeStream.writeOperator("/CMapType 2 def");
        toUnicodeStream.writeOperator("1 begincodespacerange");
        toUnicodeStream.writeOperator("<0000><FFFF>");
        toUnicodeStream.writeOperator("endcodespacerange");
        writeBfCharEntries();
        toUnicodeStream.writeOperator("endcmap");
        toUnicodeStream.writeOperator("CMapName currentdict /CMap defineresource pop");
        toUnicodeStream.writeOperator("end");
        toUnicodeStream.writeOperator("end");
        toUnicodeStream.writeTo(writer);
    }

    /**
     * Writes the entry count first, then one bfchar line per entry mapping the four-digit hex code
     * to the four-digit hex character.
     */
    private void writeBfCharEntries() {
        IntMap usedChars = buildGlyphMap();
        toUnicodeStream.writePair("{0} beginbfchar", InvariantFormat.formatInt(usedChars.size()));
        for (int i = 0; i < usedChars.size(); i++) {
            int code = usedChars.keyAt(i);
            int ch = TypeUtil.convert(usedChars.valueAt(i), int.class).intValue();
            toUnicodeStream.writeTriple("<{0}><{1}>", InvariantFormat.formatHex4(code), InvariantFormat.formatHex4(ch));
        }
        toUnicodeStream.writeOperator("endbfchar");
    }

    /**
     * Inverts the mapper's char map from character-to-code into code-to-character for the CMap.
     */
    private IntMap buildGlyphMap() {
        IntMap result = new IntMap();
        for (int i = 0; i < charEncoding.getCharMap().size(); i++) {
            int ch = charEncoding.getCharMap().keyAt(i);
            result.put(TypeUtil.convert(charEncoding.getCharMap().valueAt(i), int.class).intValue(), ch);
        }
        return result;
    }
}
