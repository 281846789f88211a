/*
 * Decides whether two fonts can be treated as the same font and returns one of the FontComparison
 * byte codes. compareFonts rejects null, Type3, non-TrueType and vertical fonts, then requires
 * matching descriptor font names and matching font programs before it hands off to
 * compareTrueTypeFonts. That method checks glyph encodings, font sources and descriptors, and
 * tests widths last, so FONT_WIDTHS_NOT_THE_SAME means every earlier check passed. The private
 * helpers return booleans and stop at the first difference, and several pass a one-element
 * bothNull array to compareNullable to tell "both missing" apart from "both present".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.EncodingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.EncodingTable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type3Font;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.Iterator;

/**
 * Holds only static methods and no fields, so no state carries over between comparisons.
 */
class DefaultBlock {

    /**
     * Each guard returns FONTS_ARE_NOT_EQUAL at the first failure. Only two horizontal TrueType
     * fonts with the same non-empty descriptor font name and equal font encodings reach the
     * detailed comparison, whose result is returned as is.
     */
    public static byte compareFonts(FontFaceInfo font1, FontFaceInfo font2) {
        if (font1 == null || font2 == null)
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (TypeHelper.isInstance(font1, Type3Font.class) || TypeHelper.isInstance(font2, Type3Font.class))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (!TypeHelper.isInstance(font1, TrueTypeFont.class) || !TypeHelper.isInstance(font2, TrueTypeFont.class))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (font1.isVertical() || font2.isVertical())
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (font1.getFontDescriptor() == null
                || font2.getFontDescriptor() == null
                || StringHelper.isNullOrEmpty(font1.getFontDescriptor().getFontName())
                || StringHelper.isNullOrEmpty(font2.getFontDescriptor().getFontName()))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        // StringHelper.compare must return 0, so names such as "Arial" and "Arial,Bold" fail here.
        if (StringHelper.compare(font1.getFontDescriptor().getFontName(), font2.getFontDescriptor().getFontName()) != 0)
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (font1.getFontEncoding() == null || font2.getFontEncoding() == null)
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        // getFontEncoding yields a FontProgram2, so this compares the name, the flags and the raw
        // segment bytes of the two encodings.
        if (!compareFontPrograms(font1.getFontEncoding(), font2.getFontEncoding()))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        return compareTrueTypeFonts(TypeHelper.<TrueTypeFont>cast(font1, TrueTypeFont.class), TypeHelper.<TrueTypeFont>cast(font2, TrueTypeFont.class));
    }

    /**
     * Glyph, source and descriptor mismatches all give FONTS_ARE_NOT_EQUAL; a width mismatch is
     * reported as FONT_WIDTHS_NOT_THE_SAME, and only after those three checks pass.
     */
    public static byte compareTrueTypeFonts(TrueTypeFont font1, TrueTypeFont font2) {
        if (!compareTrueTypeGlyphs(font1, font2))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (!compareFontSources(font1, font2))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        if (!compareFontDescriptors(font1.getDescriptor(), font2.getDescriptor()))
            return FontComparison.FONTS_ARE_NOT_EQUAL;

        return compareSimpleFonts(font1, font2) ? FontComparison.FONTS_ARE_EQUAL : FontComparison.FONT_WIDTHS_NOT_THE_SAME;
    }

    /**
     * Two null programs count as different because bothNull[0] being true returns false. The same
     * holds for null segment arrays and for segments whose bytes come back null.
     */
    private static boolean compareFontPrograms(FontProgram2 fontProgram1, FontProgram2 fontProgram2) {
        boolean[] bothNull = {false};
        if (!compareNullable(fontProgram1, fontProgram2, bothNull) || bothNull[0])
            return false;

        if (!StringHelper.equals(fontProgram1.getName(), fontProgram2.getName()))
            return false;

        if (fontProgram1.getFlags() != fontProgram2.getFlags())
            return false;

        if (!compareNullable(fontProgram1.getSegments(), fontProgram2.getSegments(), bothNull) || bothNull[0])
            return false;

        // Only exact equality passes. For example, segments of 3 and 4 bytes fail at the length
        // check before any byte is read.
        if (fontProgram1.getSegments().length != fontProgram2.getSegments().length)
            return false;

        // Segments are paired by index, so the same bytes in a different segment order fail.
        for (int i = 0; i < fontProgram1.getSegments().length; i++) {
            byte[] segment1 = ByteStreamHelper.toBytes(fontProgram1.getSegments()[i]);
            byte[] segment2 = ByteStreamHelper.toBytes(fontProgram2.getSegments()[i]);

            if (!compareNullable(segment1, segment2, bothNull) || bothNull[0])
                return false;

            if (segment1.length != segment2.length)
                return false;

            for (int y = 0; y < segment1.length; y++) {
                if (segment1[y] != segment2[y])
                    return false;
            }
        }

        return true;
    }


    /**
     * A source is taken only from a PdfFontSource whose getSource() is non-null; any other font
     * counts as having no source.
     */
    private static boolean compareFontSources(FontFaceInfo font1, FontFaceInfo font2) {
        FontProgramSource source1 = null;
        FontProgramSource source2 = null;

        if (TypeHelper.isInstance(font1, PdfFontSource.class) && ((PdfFontSource) font1).getSource() != null)
            source1 = ((PdfFontSource) font1).getSource();

        if (TypeHelper.isInstance(font2, PdfFontSource.class) && ((PdfFontSource) font2).getSource() != null)
            source2 = ((PdfFontSource) font2).getSource();

        boolean[] bothNull = {false};
        // Exactly one side has a source here, so the font without one is cast to SimpleFont and
        // checked against the other font's CMap through matchesCodeMap.
        if (!compareNullable(source1, source2, bothNull)) {
            if (source1 == null) {
                return matchesCodeMap(TypeHelper.<SimpleFont>cast(font1, SimpleFont.class), source2);
            } else {
                return matchesCodeMap(TypeHelper.<SimpleFont>cast(font2, SimpleFont.class), source1);
            }
        }

        // Two fonts without sources match; two fonts with sources must have matching CMaps.
        return bothNull[0] || compareCMapSources(source1, source2);
    }

    /**
     * Succeeds when the font's encoding value is 2 and its encoding table agrees with the single
     * target code of every code in the source CMap. An empty CMap passes.
     */
    private static boolean matchesCodeMap(SimpleFont font, FontProgramSource source) {
        if (font == null)
            return false;

        if (getEncodingValue(font) != 2)
            return false;

        EncodingHelper encodingHelper = TypeHelper.<EncodingHelper>cast(font.getEncoding(), EncodingHelper.class);
        if (encodingHelper == null || encodingHelper.getTable() == null)
            return false;

        Iterator iterator = source.getCMap().allCodes().iterator();
        while (iterator.hasNext()) {
            long code = TypeHelper.unbox(iterator.next(), long.class).longValue();
            GenericList cmapCodes = source.getCMap().getCodes(code);

            // Each code must map to exactly one target code; zero or several targets fail the
            // match.
            if (cmapCodes.size() != 1)
                return false;

            // The table is keyed by the code's decimal text, so code 65 is looked up as "65". The
            // glyph name found is turned back into a code by EncodingTable.nameToCode and compared
            // with the CMap's target.
            String nopdfCode = encodingHelper.getTable().getGlyphName(TypeHelper.toRadixString(Long.valueOf(code), 10));
            if (EncodingTable.nameToCode(nopdfCode) != ((Integer) cmapCodes.get_Item(0)).intValue())
                return false;
        }

        return true;
    }


    /**
     * Reads the font's encoding name through the one-element out arrays of
     * EncodingHelper.readEncoding and converts that name to an int with ByteStringConverter.toInt.
     */
    private static int getEncodingValue(PdfFontBase font) {
        String encodingName = null;
        PdfArray differences = null;

        String[] encodingName_ref = {encodingName};
        PdfArray[] differences_ref = {differences};

        EncodingHelper.readEncoding(font, encodingName_ref, differences_ref);

        (encodingName) = encodingName_ref[0];
        (differences) = differences_ref[0];
        return ByteStringConverter.toInt(encodingName);
    }

    private static boolean compareTrueTypeGlyphs(TrueTypeFont font1, TrueTypeFont font2) {
        String encodingName1 = null;
        String encodingName2 = null;
        PdfArray differences1 = null;
        PdfArray differences2 = null;

        String[] encodingName1_ref = {encodingName1};
        PdfArray[] differences1_ref = {differences1};
        EncodingHelper.readEncoding(font1, encodingName1_ref, differences1_ref);
        encodingName1 = encodingName1_ref[0];
        differences1 = differences1_ref[0];

        String[] encodingName2_ref = {encodingName2};
        PdfArray[] differences2_ref = {differences2};
        EncodingHelper.readEncoding(font2, encodingName2_ref, differences2_ref);
        encodingName2 = encodingName2_ref[0];
        differences2 = differences2_ref[0];

        int encoding1Value = ByteStringConverter.toInt(encodingName1);
        int encoding2Value = ByteStringConverter.toInt(encodingName2);

        // When neither font has a differences array, the fonts match exactly when their encoding
        // names convert to the same int.
        if (differences1 == null && differences2 == null) {
            return encoding1Value == encoding2Value;
        }

        // Otherwise the walk covers codes 0 through 254, comparing each font's encoding source for
        // that code with compareCMapSources and stopping at the first mismatch.
        for (int i = 0; i < 255; i++) {
            FontProgramSource source1 = font1.getEncoding().getSource(i);
            FontProgramSource source2 = font2.getEncoding().getSource(i);

            if (!compareCMapSources(source1, source2))
                return false;
        }

        return true;
    }

    private static boolean compareSimpleFonts(SimpleFont font1, SimpleFont font2) {
        // FirstChar and LastChar must match before any width is read, so a font covering 32..126
        // never matches one covering 32..127.
        if (font1.getFirstChar() != font2.getFirstChar() || font1.getLastChar() != font2.getLastChar())
            return false;

        int count = font1.getWidths().size();
        if (count != font2.getWidths().size())
            return false;

        for (int i = 0; i < count; i++) {
            // The value arrays of each width entry are compared with approxEquals using 0.1 as the
            // tolerance, so widths that differ only by small rounding still match.
            if (!ByteStreamHelper.approxEquals(((PdfObject) font1.getWidths().get_Item(i)).getContent().getValues(), ((PdfObject) font2.getWidths().get_Item(i)).getContent().getValues(), 0.1))
                return false;
        }

        return true;
    }

    /**
     * Checks flags, bounds, matrix, embedded font program, style, missing width, char map, glyph
     * names, flags object and bounding box, in that order, and returns false at the first
     * difference.
     */
    private static boolean compareFontDescriptors(FontDescriptor descriptor1, FontDescriptor descriptor2) {
        if (descriptor1.getFlags() != descriptor2.getFlags())
            return false;

        if (!ByteStreamHelper.approxEquals(descriptor1.getBounds().getDoubleValue(), descriptor2.getBounds().getDoubleValue(), 0.1))
            return false;

        if (!ByteStreamHelper.approxEquals(descriptor1.getMatrix().getDoubleValue(), descriptor2.getMatrix().getDoubleValue(), 0.1))
            return false;

        // compareFontPrograms treats two absent font files as different, so descriptors without
        // font files never match.
        if (!compareFontPrograms(descriptor1.getFontFile(), descriptor2.getFontFile()))
            return false;

        if (descriptor1.getStyle().getIntValue() != descriptor2.getStyle().getIntValue())
            return false;

        // Unlike the font file, a missing width that is absent from both descriptors is accepted.
        if (!compareNumbers(descriptor1.getMissingWidth(), descriptor2.getMissingWidth()))
            return false;

        if (!compareDictionaries(descriptor1.getCharMap(), descriptor2.getCharMap()))
            return false;

        if (!compareDictionaries(descriptor1.getGlyphNames(), descriptor2.getGlyphNames()))
            return false;

        // The flags are checked again here, as the flags object's long value passed through
        // toRadixNumber with radix 10.
        if (TypeHelper.toRadixNumber(Long.valueOf(descriptor1.getFlagsObject().getLongValue()), 10) != TypeHelper.toRadixNumber(Long.valueOf(descriptor2.getFlagsObject().getLongValue()), 10))
            return false;

        if (!compareRectangles(descriptor1.getBoundingBox(), descriptor2.getBoundingBox()))
            return false;
        return true;
    }

    /**
     * All four edges must agree within 0.1, and the && chain stops at the first edge that differs.
     */
    private static boolean compareRectangles(PageRectangle rectangle1, PageRectangle rectangle2) {
        return ByteStreamHelper.approxEquals(rectangle1.getLeft(), rectangle2.getLeft(), 0.1)
                && ByteStreamHelper.approxEquals(rectangle1.getBottom(), rectangle2.getBottom(), 0.1)
                && ByteStreamHelper.approxEquals(rectangle1.getRight(), rectangle2.getRight(), 0.1)
                && ByteStreamHelper.approxEquals(rectangle1.getTop(), rectangle2.getTop(), 0.1);
    }

    // True when both values are null (flagged in bothNull[0]) or both are non-null.
    private static boolean compareNullable(Object value1, Object value2, boolean[] bothNull) {
        if (value1 == null && value2 == null) {
            bothNull[0] = true;
            return true;
        }
        // Resetting the flag lets callers reuse one array across calls, as compareFontPrograms
        // does, without a stale true left by an earlier pair.
        bothNull[0] = false;
        return value1 != null && value2 != null;
    }

    /**
     * Two absent numbers count as equal. Otherwise the long values, each passed through
     * toRadixNumber with radix 10, must be equal.
     */
    private static boolean compareNumbers(PdfNumber number1, PdfNumber number2) {
        boolean[] bothNull = {false};
        if (!compareNullable(number1, number2, bothNull))
            return false;

        return bothNull[0] || TypeHelper.toRadixNumber(Long.valueOf(number1.getLongValue()), 10) == TypeHelper.toRadixNumber(Long.valueOf(number2.getLongValue()), 10);
    }


    /**
     * Uses the same null rule as compareNumbers but compares the int values exactly.
     */
    private static boolean compareNumberFlags(PdfNumber number1, PdfNumber number2) {
        boolean[] bothNull = {false};
        if (!compareNullable(number1, number2, bothNull))
            return false;

        return bothNull[0] || number1.getIntValue() == number2.getIntValue();
    }

    /**
     * Uses the same null rule but compares the double values within 0.1.
     */
    private static boolean compareNumberDoubles(PdfNumber number1, PdfNumber number2) {
        boolean[] bothNull = {false};
        if (!compareNullable(number1, number2, bothNull))
            return false;

        return bothNull[0] || ByteStreamHelper.approxEquals(number1.getDoubleValue(), number2.getDoubleValue(), 0.1);
    }


    /**
     * Paints match only if both are null, both give non-null LongObject casts with equal values,
     * or both give non-null GlyphName casts with equal names. Mixed kinds return false.
     */
    private static boolean comparePaints(Paint2 paint1, Paint2 paint2) {
        if (paint1 == null && paint2 == null)
            return true;

        if (paint1 == null || paint2 == null)
            return false;

        LongObject paint1Obj = TypeHelper.<LongObject>cast(paint1, LongObject.class);
        LongObject paint2Obj = TypeHelper.<LongObject>cast(paint2, LongObject.class);

        if (paint1Obj != null && paint2Obj != null)
            return paint1Obj.getValue() == paint2Obj.getValue();

        GlyphName paint1Glyph = TypeHelper.<GlyphName>cast(paint1, GlyphName.class);
        GlyphName paint2Glyph = TypeHelper.<GlyphName>cast(paint2, GlyphName.class);

        if (paint1Glyph != null && paint2Glyph != null)
            return StringHelper.equals(paint1Glyph.getName(), paint2Glyph.getName());

        return false;
    }

    /**
     * Equal key counts, plus each key of dict1 being present in dict2 with an equal value, means
     * both hold the same keys. Each value of dict2 is passed through TypeHelper.unwrap before
     * equals is called on the value from dict1.
     */
    private static <TKey, TValue> boolean compareDictionaries(Dictionary3<TKey, TValue> dict1, Dictionary3<TKey, TValue> dict2) {
        if (dict1.getKeys().size() != dict2.getKeys().size())
            return false;

        Iterator iterator = dict1.getKeys().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            if (!dict2.containsKey((TKey) key) || !dict1.get_Item((TKey) key).equals(TypeHelper.unwrap(dict2.get_Item((TKey) key))))
                return false;
        }
        return true;
    }

    /**
     * Two sources match when the codeMap tables of their CMaps have the same keys and
     * CMap.CodeListComparer accepts the code lists stored under each key.
     */
    private static boolean compareCMapSources(FontProgramSource source1, FontProgramSource source2) {
        CMap cmap1 = TypeHelper.<CMap>cast(source1.getCMap(), CMap.class);
        CMap cmap2 = TypeHelper.<CMap>cast(source2.getCMap(), CMap.class);
        if (cmap1.codeMap.getKeys().size() != cmap2.codeMap.getKeys().size())
            return false;

        CMap.CodeListComparer codeListComparer = new CMap.CodeListComparer();
        Iterator iterator = cmap1.codeMap.getKeys().iterator();
        while (iterator.hasNext()) {
            long key = TypeHelper.unbox(iterator.next(), long.class).longValue();
            if (!cmap2.codeMap.containsKey(key))
                return false;

            if (!codeListComparer.matches(cmap1.codeMap.get_Item(Long.valueOf(key)), cmap2.codeMap.get_Item(Long.valueOf(key))))
                return false;
        }
        return true;
    }

    /**
     * Holds the result codes of compareFonts and compareTrueTypeFonts, registered with EnumBase
     * under their names.
     */
    public static final class FontComparison extends EnumBase {
        public static final byte FONTS_ARE_EQUAL = 0;
        public static final byte FONTS_ARE_NOT_EQUAL = 1;
        /**
         * Returned only when glyphs, sources and descriptors matched but the first/last char or
         * the widths did not.
         */
        public static final byte FONT_WIDTHS_NOT_THE_SAME = 2;

        private FontComparison() {
        }

        static {
            EnumBase.register(new EnumBase.EnumBuilder(FontComparison.class, Byte.class) {{
                {
                    add("FontsAreEqual", FONTS_ARE_EQUAL);
                    add("FontsAreNotEqual", FONTS_ARE_NOT_EQUAL);
                    add("FontWidthsNotTheSame", FONT_WIDTHS_NOT_THE_SAME);
                }
            }});
        }
    }
}
