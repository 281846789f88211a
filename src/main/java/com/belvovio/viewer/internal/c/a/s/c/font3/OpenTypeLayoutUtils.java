/*
 * Static helpers for OpenType layout: signed bit-field extraction, deciding whether a lookup skips
 * a glyph from GDEF class data and lookup flags, adding anchor and value-record adjustments to
 * coordinates and glyph metrics, matching class or glyph-id sequences on either side of a position
 * in an OperandStack, and choosing a script tag. Script selection runs selectLanguageTag, then
 * findScriptCode (OS/2 Unicode range bits first, then the text itself), then firstAvailableTag,
 * which asks the GPOS or GSUB script list for each candidate tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.lang.Operators;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class OpenTypeLayoutUtils {
    /**
     * Reads a signed field of length bits that starts offset bits below the top of the low 16 bits
     * of number. For number 0xF000, offset 0 and length 4, the shift is 12, giving 0xF; the sign
     * bit 8 is set, so the result is -((~15 + 1) & 15) = -1.
     */
    public static byte extractBits(int number, int offset, int length) {
        int numBits = 16;
        int len = offset + length;
        // mask keeps the low length bits, for example 15 for length 4.
        int mask = Operators.toInt(MathHelper.pow(2, length) - 1, 14);
        // The field must end within the 16 bits, so offset 10 with length 8 throws.
        if (len > numBits) {
            throw new ArgumentException2(
                    StringUtil.format("incorrect arguments Offset={0}, Length = {1} in bit extraction", offset, length));
        }
        byte numCopy;
        if (len < numBits) {
            // Shifting right by 16 - len moves the field's last bit to bit 0.
            numCopy = (byte) ((byte) ((number & 0xFFFF) >> (numBits - len)) & mask);
        } else {
            // A field that ends exactly at bit 16 needs no shift.
            numCopy = (byte) (number & 0xFFFF & mask);
        }
        // A set sign bit means the extracted value is negative
        if ((numCopy & Operators.toInt(Double.valueOf(MathHelper.pow(2, length - 1)), 14)) == 0) {
            return numCopy;
        } else {
            // Two's-complement negation within the mask gives the magnitude, which is then
            // returned negated.
            return (byte) -(byte) ((byte) (~numCopy + 1) & mask);
        }
    }

    /**
     * Returns true when the lookup should skip this glyph. Only GDEF glyph class 3 can be skipped;
     * for it, the ignore-marks flag is checked first, then the mark filtering set, then the mark
     * attachment type.
     */
    public static boolean isFilteredGlyph(FontObject glyph, GdefTable gdefTbl, TableBase table) {
        if (GdefTable.toClassValue(gdefTbl.getGlyphClassDef().getClassValue(glyph)) != 3) {
            return false;
        }
        if ((table.getVersion().ignoresMarks())) {
            return true;
        }
        if (table.getVersion().usesMarkFilteringSet()) {
            //In case if UseMarkFilteringSet bit is true then the Mark Filtering Set is used
            if ((table.getFlags() & 0xFFFF) > gdefTbl.getLigCaretList().getMarkSets().length - 1) {
                throw new FontFormatException2(StringUtil.format(
                        StringUtil.concat("Incorrect value of MarkFilteringSet field = {0} ",
                                "for lookup type = {1}, when UseMarkFilteringSet bit is true"),
                        Integer.valueOf(table.getFlags()), Integer.valueOf(table.getCount())));
            }
            // A mark is skipped when it is outside the selected set.
            return !gdefTbl.getLigCaretList().getMarkSets()[table.getFlags() & 0xFFFF].containsGlyph(glyph);

        } else {
            // A non-zero MarkAttachmentType filters out marks of any other attachment class
            if ((table.getVersion().getMarkAttachmentType() & 0xFF) != 0) {
                // A non-zero attachment type needs an attachment class table to compare against.
                if (gdefTbl.getAttachClassDef() == null) {
                    throw new FontFormatException2(StringUtil.format(
                            StringUtil.concat("MarkAttachmentType field = {0} in lookup with type = {1}",
                                          " is not zero but Mark Attachment Class Definition table is absent",
                                          " in GDEF table"), table.getVersion().getMarkAttachmentType(),
                            Integer.valueOf(table.getCount())));
                }

                int attachClass = gdefTbl.getAttachClassDef().getClassValue(glyph);
                // Skipped when the classes differ; for example, attachment class 2 against type 1
                // gives true.
                return (attachClass != (table.getVersion().getMarkAttachmentType() & 0xFF));
            }
        }
        // A mark reaches this point only when no mark filtering set is used and the attachment
        // type is zero, so it is kept.
        return false;
    }

    /**
     * Writes the anchor's design coordinates into the one-element out arrays. For a format 3
     * anchor it then adds device-table deltas: to x when memStack's index is non-zero, and to y
     * when its base is non-zero.
     */
    public static void applyAnchorAdjustment(AnchorTable anchorTbl, OperandStack memStack, int[] xCoordinate,
            int[] yCoordinate) {
        xCoordinate[0] = anchorTbl.getXCoordinate();
        yCoordinate[0] = anchorTbl.getYCoordinate();
        // Anchors in any other format keep their plain coordinates.
        switch (anchorTbl.getFormat()) {
            case 3:
                if ((memStack.getIndex() & 0xFFFF) != 0) {
                    xCoordinate[0] += anchorTbl.getXDevice().getDelta(memStack.getIndex() & 0xFFFF);
                }
                if ((memStack.getBase() & 0xFFFF) != 0) {
                    yCoordinate[0] += anchorTbl.getXDevice().getDelta(memStack.getBase() & 0xFFFF);
                }
                break;
        }
    }

    /**
     * Each ValueFormat bit adds one value-record field, masked to 16 bits, to one metrics field.
     * Bits 0x1 to 0x8 add the raw values. Bits 0x10 to 0x80 add device deltas keyed by memStack's
     * index or base, and are skipped while that key is zero. For example, format 0x5 adds
     * XPlacement to Y1 and XAdvance to Lsb.
     */
    public static void applyValueAdjustment(ValueRecordTable valueRecord, GlyphMetrics2 metrics,
            OperandStack memStack) {
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x1) != 0) {
            metrics.setY1(metrics.getY1() + (valueRecord.getXPlacement() & 0xFFFF));
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x2) != 0) {
            metrics.setAdvance(metrics.getAdvance() + (valueRecord.getYPlacement() & 0xFFFF));
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x4) != 0) {
            metrics.setLsb(metrics.getLsb() + (valueRecord.getXAdvance() & 0xFFFF));
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x8) != 0) {
            metrics.setFlags(metrics.getFlags() + (valueRecord.getYAdvance() & 0xFFFF));
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x10) != 0) {
            if ((memStack.getIndex() & 0xFFFF) != 0) {
                metrics.setY1(metrics.getY1() + valueRecord.getXPlaDevice().getDelta(memStack.getIndex() & 0xFFFF));
            }
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x20) != 0) {
            if ((memStack.getBase() & 0xFFFF) != 0) {
                metrics.setAdvance(
                        metrics.getAdvance() + valueRecord.getYPlaDevice().getDelta(memStack.getBase() & 0xFFFF));
            }
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x40) != 0) {
            if ((memStack.getIndex() & 0xFFFF) != 0) {
                metrics.setLsb(metrics.getLsb() + valueRecord.getXAdvDevice().getDelta(memStack.getIndex() & 0xFFFF));
            }
        }
        if (((valueRecord.getValueFormat() & 0xFFFF) & 0x80) != 0) {
            if ((memStack.getBase() & 0xFFFF) != 0) {
                metrics.setFlags(
                        metrics.getFlags() + valueRecord.getYAdvDevice().getDelta(memStack.getBase() & 0xFFFF));
            }
        }
    }

    /**
     * Compares the glyph classes of the input.length items after stackPointer
     * (nextOfTheStackPointer true) or before it (false) with input, stepping away from
     * stackPointer. The item at stackPointer itself is never compared, and a span that does not
     * fit returns false.
     */
    public static boolean matchesInputSequence(OperandStack memStack, int stackPointer, int[] input,
            ClassDefTable classDef, boolean nextOfTheStackPointer) {
        if (!isSequenceInBounds(memStack, stackPointer, input, nextOfTheStackPointer)) {
            return false;
        }
        for (int i = 0; i < input.length; i++) {
            FontObject code = null;
            if (nextOfTheStackPointer) {
                // Each item is cast to RangeContext, and its source glyph is the one classified.
                code = ((RangeContext) memStack.getItems().get_Item(stackPointer + 1 + i)).getSource();
            } else {
                code = ((RangeContext) memStack.getItems().get_Item(stackPointer - 1 - i)).getSource();
            }
            int glyphClass = classDef.getClassValue(code);
            if ((input[i] & 0xFFFF) != glyphClass) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when each glyph in the span equals the glyph id in input at the same step. The
     * span is walked in the same directions as in matchesInputSequence, but glyphs are compared by
     * id rather than by class.
     */
    public static boolean noGlyphMatchesSequence(OperandStack memStack, int stackPointer, int[] input,
            boolean nextOfTheStackPointer) {
        if (!isSequenceInBounds(memStack, stackPointer, input, nextOfTheStackPointer)) {
            return false;
        }
        for (int i = 0; i < input.length; i++) {
            FontObject glyph;
            if (nextOfTheStackPointer) {
                glyph = ((RangeContext) memStack.getItems().get_Item(stackPointer + 1 + i)).getSource();
            } else {
                glyph = ((RangeContext) memStack.getItems().get_Item(stackPointer - 1 - i)).getSource();
            }

            if (FontObject.notEquals(glyph, new GlyphId(input[i] & 0xFFFF))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Going forward, the last index read is stackPointer + length, which must be at most size - 1:
     * with size 5 and pointer 2, length 2 reaches index 4 and passes, while length 3 fails. Going
     * backward, the last index read is stackPointer - length, which must not be negative.
     */
    private static boolean isSequenceInBounds(OperandStack memStack, int stackPointer, int[] input,
            boolean nextOfTheStackPointer) {
        int res = 0;
        if (nextOfTheStackPointer) {
            if (stackPointer + input.length > memStack.size() - 1) {
                return false;
            }
        } else {
            res = stackPointer - input.length;
            if (res < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests bit i of x by masking x with 2^i.
     */
    public static boolean testBit(long x, int i) {
        // Check ranges.
        if ((i & 0xFFFF) > 31) {
            return false;
        }

        // i is taken as its low 16 bits, so any value above 31 has already returned false.
        return (x & 0xFFFFFFFFL & Operators.toInt(Double.valueOf(MathHelper.pow(2, (i
                & 0xFFFF))), 14) & 0xFFFFFFFFL) != 0;
    }

    // Detects the script of the given text and returns the first matching script tag
    // that the font's layout table provides, falling back to the DFLT tag.
    // This tag is used for language-specific GSUB and GPOS rule processing
    public static String selectLanguageTag(TrueTypeFont reader, int tableType, String string) {
        byte script = findScriptCode(reader, tableType, string);
        // Initially check LangSys for specific script tag available in font
        String langSysTag = "DFLT";
        // The initial DFLT is always replaced by firstAvailableTag's result, which is null when
        // the script list has none of the candidates, including DFLT in the default branch. The
        // four Latin blocks share latn, and Devanagari and Telugu try deva and telu before dev2
        // and tel2.
        switch (script) {
            case ScriptRange.BASIC_LATIN:
            case ScriptRange.LATIN_1_SUPPLEMENT:
            case ScriptRange.LATIN_EXTENDED_A:
            case ScriptRange.LATIN_EXTENDED_B:
                langSysTag = firstAvailableTag(reader, tableType, "latn");
                break;
            case ScriptRange.DEVANAGARI:
                langSysTag = firstAvailableTag(reader, tableType, "deva", "dev2");
                break;
            case ScriptRange.TELUGU:
                langSysTag = firstAvailableTag(reader, tableType, "telu", "tel2");
                break;
            case ScriptRange.ARABIC:
                langSysTag = firstAvailableTag(reader, tableType, "arab");
                break;
            default:
                langSysTag = firstAvailableTag(reader, tableType, "DFLT");
                break;
        }

        return langSysTag;
    }

    /**
     * tableType 1 selects GPOS, and any other value selects GSUB; the check only asks whether the
     * script list has an entry for the tag.
     */
    private static boolean hasFeatureTag(TrueTypeFont reader, int tableType, String tag) {
        Object langSys = (tableType == 1 ? reader.getModel().getGposTable().getScriptList().findByTag(tag)
                : reader.getModel().getGsubTable().getScriptList().findByTag(tag));

        return langSys != null;
    }

    /**
     * Returns the first tag, in argument order, that the script list holds, or null.
     */
    private static String firstAvailableTag(TrueTypeFont reader, int tableType, String... tags) {
        for (String tag : tags) {
            if (hasFeatureTag(reader, tableType, tag)) {
                return tag;
            }
        }
        return null;
    }

    // This function get content string and tries to detect script code from the string itself
    // or the provided Unicode ranges in the font's 'ulUnicodeRange' fields
    private static byte findScriptCode(TrueTypeFont reader, int tableType, String textString) {
        // UNKNOWN (123) is both the default result and the loop bound, so range bits 0 through 122
        // are tested.
        byte defaultValue = ScriptRange.UNKNOWN;

        // Initially try to extract script from ulUnicodeRange fields
        // The missing fields indicate not supported Unicode ranges
        if (reader.getModel().getOs2Table() == null) {
            return defaultValue;
        }
        ItemList charSetList = new ItemList();
        for (int i = 0; i < defaultValue; i++) {
            // Bits 0 to 31 come from the first range field, 32 to 63 from the second, and so on;
            // for example, i = 40 tests bit 8 of field 1.
            int offset = (i < 32 ? 0 : i < 64 ? 1 : i < 96 ? 2 : 3);
            if (testBit(reader.getModel().getOs2Table().getUnicodeRanges()[offset], (i - offset * 32) & 0xFFFF)) {
                charSetList.addItem((byte) i);
            }
        }
        byte script = defaultValue;
        // Candidates are tried in ascending bit order, and the first whose range covers the whole
        // text wins.
        if (charSetList.size() != 0) {
            Iterator<Byte> iter = charSetList.createIterator();
            try {
                while (iter.hasNext()) {
                    byte charSet = Operators.toByte(iter.next(), byte.class).byteValue();
                    if (matchesScriptCharset(textString, charSet)) {
                        script = charSet;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed when it is Disposable, even if matching throws.
                if (Operators.isAssignable(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }
        }

        if (script != defaultValue) {
            return script;
        }
        // In case if script is not determined using Unicode range fields then script should be
        // determined from the string itself
        return scriptTagFromText(textString);
    }

    /**
     * Empty text never matches. Each character must lie in the charset's range or be Basic Latin,
     * so ASCII digits or spaces mixed into Arabic text still match.
     */
    private static boolean matchesScriptCharset(String textString, byte charset) {
        if (textString.length() == 0) {
            return false;
        }
        ScriptRange curRange = getScriptRange(charset);
        boolean first = isCharInScript(textString.charAt(0), curRange);
        if (!first) {
            return false;
        }
        return allCharsInScript(textString, curRange);
    }

    private static boolean allCharsInScript(String textString, ScriptRange curRange) {
        for (int i = 1; i < textString.length(); i++) {
            if (!isCharInScript(textString.charAt(i), curRange)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isCharInScript(char ch, ScriptRange curRange) {
        return curRange.containsChar(ch) || isBasicLatin(ch);
    }

    /**
     * Maps an OS/2 range bit number to its ScriptRange.
     */
    private static ScriptRange getScriptRange(byte charSet) {
        switch (charSet) {
            case ScriptRange.BASIC_LATIN:
                return ScriptRange.BASIC_LATIN_RANGE;
            case ScriptRange.LATIN_1_SUPPLEMENT:
                return ScriptRange.LATIN_1_SUPPLEMENT_RANGE;
            case ScriptRange.LATIN_EXTENDED_A:
                return ScriptRange.LATIN_EXTENDED_A_RANGE;
            case ScriptRange.LATIN_EXTENDED_B:
                return ScriptRange.LATIN_EXTENDED_B_RANGE;
            case ScriptRange.ARABIC:
                return ScriptRange.ARABIC_RANGE;
            case ScriptRange.DEVANAGARI:
                return ScriptRange.DEVANAGARI_RANGE;
        }
        // TELUGU and every unlisted bit get UNKNOWN_RANGE, which contains no character. A set bit
        // of that kind therefore matches text made only of Basic Latin characters.
        return ScriptRange.UNKNOWN_RANGE;
    }

    /**
     * Takes the range of the first character and requires each later character to be in that range
     * or Basic Latin. For example, "abc" gives BASIC_LATIN; text starting outside every listed
     * range gives UNKNOWN.
     */
    private static byte scriptTagFromText(String content) {
        if (content.length() == 0) {
            return ScriptRange.UNKNOWN;
        }
        ScriptRange curRange = findScriptForChar(content.charAt(0));
        if (allCharsInScript(content, curRange)) {
            return curRange.scriptCode;
        }
        return ScriptRange.UNKNOWN;
    }

    /**
     * The listed ranges do not overlap, so at most one can contain the character.
     */
    private static ScriptRange findScriptForChar(char curChar) {
        for (ScriptRange range : ScriptRange.ALL_RANGES) {
            if (range.containsChar(curChar)) {
                return range;
            }
        }
        return ScriptRange.UNKNOWN_RANGE;
    }

    private static boolean isBasicLatin(char ch) {
        return ScriptRange.BASIC_LATIN_RANGE.containsChar(ch);
    }

    /**
     * Inclusive code-point span paired with a script code; findScriptCode treats these codes as
     * OS/2 Unicode range bit numbers.
     */
    private static class ScriptRange {
        /**
         * The span -1..-1 contains no char, because char values are never negative.
         */
        public static final ScriptRange UNKNOWN_RANGE = new ScriptRange(-1, -1, ScriptRange.UNKNOWN);

        public static final ScriptRange BASIC_LATIN_RANGE = new ScriptRange(0, 127, ScriptRange.BASIC_LATIN);

        public static final ScriptRange LATIN_1_SUPPLEMENT_RANGE = new ScriptRange(128, 255,
                ScriptRange.LATIN_1_SUPPLEMENT);

        public static final ScriptRange LATIN_EXTENDED_A_RANGE = new ScriptRange(256, 383,
                ScriptRange.LATIN_EXTENDED_A);

        public static final ScriptRange LATIN_EXTENDED_B_RANGE = new ScriptRange(384, 591,
                ScriptRange.LATIN_EXTENDED_B);

        public static final ScriptRange DEVANAGARI_RANGE = new ScriptRange(2304, 2431, ScriptRange.DEVANAGARI);

        public static final ScriptRange ARABIC_RANGE = new ScriptRange(1536, 1791, ScriptRange.ARABIC);

        public static final ScriptRange TELUGU_RANGE = new ScriptRange(3072, 3199, ScriptRange.TELUGU);

        /**
         * 123 is larger than every script code listed here, which lets findScriptCode use it as
         * its loop bound.
         */
        public static final byte UNKNOWN = 123;
        public static final byte BASIC_LATIN = 0;
        public static final byte LATIN_1_SUPPLEMENT = 1;
        public static final byte LATIN_EXTENDED_A = 2;
        public static final byte LATIN_EXTENDED_B = 3;
        public static final byte DEVANAGARI = 15;
        public static final byte ARABIC = 13;
        public static final byte TELUGU = 21;

        /**
         * TELUGU_RANGE is included here, so detection from the text can yield TELUGU even though
         * getScriptRange has no case for it.
         */
        public static final ScriptRange[] ALL_RANGES = new ScriptRange[] {BASIC_LATIN_RANGE, LATIN_1_SUPPLEMENT_RANGE,
                LATIN_EXTENDED_A_RANGE, LATIN_EXTENDED_B_RANGE, ARABIC_RANGE, DEVANAGARI_RANGE, TELUGU_RANGE};

        public final int rangeStart;
        public final int rangeEnd;
        public final byte scriptCode;

        public ScriptRange(int start, int end, byte scriptCode) {

            this.rangeStart = start;
            this.rangeEnd = end;
            this.scriptCode = scriptCode;
        }

        /**
         * Both ends are inclusive; for example, 'A' (65) falls in BASIC_LATIN_RANGE.
         */
        public final boolean containsChar(char ch) {
            return ch >= rangeStart && ch <= rangeEnd;
        }
    }
}
