/*
 * Rewrites the W (width) array of a CID font so that its widths match the embedded font program.
 * collectCodes parses the array into one entry per code. Codes from "first [widths]" pairs get
 * their own CodeEntry, and all codes of one "first last width" triple share one RangeGlyph.
 * checkWidth measures a glyph in the font program and, when the result differs from the default
 * width, reports the mismatch and records the corrected width per code. writeWidths then applies
 * the changes: it rewrites single entries in place, splits ranges with writeGroup, deletes the old
 * triples, appends the corrected widths and stores the array on the CID font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontReference;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

import java.util.Comparator;

abstract class WidthTableWriter extends DecoyBlock {

    /**
     * 0 means the default width has not been read yet; checkWidth loads it once and keeps it for
     * later calls on the same instance.
     */
    protected int defaultWidth = 0;

    protected WidthTableWriter(TextRun run, String resourceName) {
        super(run, resourceName);
    }

    /**
     * Byte constants registered with EnumBase under the names "Array" and "Range"; the private
     * constructor prevents instances.
     */
    protected static final class WidthMode extends EnumBase {

        public static final byte ARRAY = 0;
        
        public static final byte RANGE = 1;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(WidthMode.class, Byte.class) {
                {
                    addMember("Array", WidthMode.ARRAY);
                    addMember("Range", WidthMode.RANGE);
                }
            });
        }

        private WidthMode() {
        }
    }

    protected final void writeWidths(GenericList<CodeEntry> glyphs,
            Dictionary3<Long, GenericList<RangeGlyph>> grouped, Dictionary3<Long, Double> corrected,
            PdfArray arr, CidFont fontDef) {

        // In-place rewrites must happen before any element is removed, because removal shifts the
        // array positions that index and subIndex point to.
        for (CodeEntry ye : glyphs) {
            // Only state-0 entries, the individually listed widths, are rewritten; RangeGlyph
            // entries have state 1 and are handled by writeGroup.
            if (ye.getState() == 0) {
                PdfArray json = TypeHelper.castTo(arr.get(ye.index), PdfArray.class);
                if (json == null) {
                    continue;
                }
                // Writes computedWidth, which reset() sets to 0, so each entry passed in must have
                // its computed width set first.
                json.set(ye.subIndex, PdfObjectFactory.createReal (ye.getComputedWidth()));
            }
        }

        GenericList<Integer> ranges = new GenericList<Integer>();
        for (Long groupCode : grouped.getKeys()) {
            GenericList<RangeGlyph> group = grouped.get_Item(TypeHelper.convertTo(groupCode, long.class));
            // writeGroup only appends to the end of the array, so the returned start indices of
            // the original triples remain valid until they are removed below.
            int rangeStart = writeGroup(group, arr);
            ranges.addItem(rangeStart);
        }

        ranges.sort();

        // The replaced range triples are removed from the back so earlier indices stay valid.
        for (int i = (ranges.size() - 1); i > -1; i--) {
            // Each triple is removed in the order third item, second item, first item, so all
            // three removals use the same start index without shifting one another.
            arr.removeAt(ranges.get_Item(i).intValue() + 2);
            arr.removeAt(ranges.get_Item(i).intValue() + 1);
            arr.removeAt(ranges.get_Item(i).intValue());
        }

        for (Long cidNum : corrected.getKeys()) {
            long cid = TypeHelper.convertTo(cidNum, long.class);
            double width = corrected.get_Item(cid);
             // Each corrected width is appended as a separate "cid [width]" pair after the old
             // triples are gone.
             addWidth(arr, cid, width);
        }

        fontDef.setWidthArray(arr);
    }

    /**
     * Splits a range around its individually written codes.
     *
     * @return the array index of the original range
     */
    protected final int writeGroup(GenericList<RangeGlyph> sequence, PdfArray arr) {

        // The range is read before sorting; every element of a group is assumed to belong to the
        // same range.
        WidthRange originalRange = sequence.get_Item(0).range;
        sequence.sort(new WidthRangeComparator());

        long start = originalRange.first;
        // The first piece runs from the range start to one below the lowest code. The subtraction
        // is masked to unsigned 32 bits.
        long end = ((sequence.get_Item(0).getCode() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL;
        // Example: a range 10–20 of width 500 with codes 12 and 15 becomes "10 11 500", "12
        // [w12]", "13 14 500", "15 [w15]", "16 20 500".
        addRangeOrWidth(arr, start, end, originalRange);

        for (int i = 0; i < sequence.size(); i++) {
            RangeGlyph g = sequence.get_Item(i);
             addWidth(arr, g.getCode(), g.getComputedWidth());
            start = (g.getCode() & 0xFFFFFFFFL) + 1L;
            // Each gap ends one below the next code or, after the last code, at the range end.
            // Adjacent codes such as 12 and 13 leave an empty gap, and nothing is written for it.
            end = (i < sequence.size() - 1)
                    ? ((sequence.get_Item(i + 1).getCode() & 0xFFFFFFFFL) - 1L) & 0xFFFFFFFFL
                    : originalRange.last;
             addRangeOrWidth(arr, start & 0xFFFFFFFFL, end, originalRange);
        }

        return originalRange.index;
    }
    
     protected final void addWidth(PdfArray arr, long cid, double width) {
         // The code is written as a real number, masked to an unsigned 32-bit value, followed by a
         // one-element array; this is the "first [widths]" form.
         arr.add(PdfObjectFactory.createReal(cid & 0xFFFFFFFFL));
         GenericList<Double> warr = new GenericList<Double>();
         warr.addItem(width);
         arr.add(PdfObjectFactory.createArray(arr, warr.toArray(new Double[0])));
     }

    protected final void addRange(PdfArray arr, long first, long last, double width) {
        arr.add(PdfObjectFactory.createReal(first & 0xFFFFFFFFL));
        arr.add(PdfObjectFactory.createReal(last & 0xFFFFFFFFL));
        arr.add(PdfObjectFactory.createReal( width));
    }

    protected final void addRangeOrWidth(PdfArray arr, long start, long end, WidthRange range) {
            // A gap of two or more codes becomes a triple, a single code becomes a one-width pair,
            // and an empty gap (start greater than end) writes nothing.
            if ((start & 0xFFFFFFFFL) < (end & 0xFFFFFFFFL)) {
                addRange(arr, start & 0xFFFFFFFFL, end& 0xFFFFFFFFL, range.width);
            } else if (start == end) {
                addWidth(arr, start & 0xFFFFFFFFL, range.width);
            }
    }

    /**
     * Maps every code of a width array to its entry; the array holds
     * "first last width" triples and "first [widths]" pairs.
     */
    protected final Dictionary3<Long, CodeEntry> collectCodes(PdfArray widths) {
        Dictionary3<Long, CodeEntry> codes = new Dictionary3<Long, CodeEntry>();

         long firstCode = 0;
         long endCode = 0;

        // The loop is a small state machine: the first non-negative number fills firstCode, the
        // second fills endCode, and the third completes a triple; an array uses firstCode as its
        // starting code.
        for (int i = 0; i < widths.size25(); i++) {
            // Negative numbers and non-number, non-array items are skipped and do not change the
            // parse state.
            if (widths.get(i).isNumber() && widths.get(i).getNumber().getSign() >= 0) {

                // A value of 0 means "not yet read", so a first or end code of 0 is not recorded
                // as one.
                if ((firstCode & 0xFFFFFFFFL) == 0L) {
                    firstCode = widths.get(i).getNumber().getLongValue();
                } else if ((endCode & 0xFFFFFFFFL) == 0L) {
                    endCode = widths.get(i).getNumber().getLongValue();
                } else {

                     double fixedRangeWidth = widths.get(i).getNumber().getDoubleValue();
                    // i - 2 is the array position of the triple's first code, which writeWidths
                    // later removes. Example: in [1 [500 600] 10 12 700] the triple starts at
                    // index 2, codes 1 and 2 map to their own entries, and codes 10–12 share one
                    // RangeGlyph.
                    WidthRange fixedRange = new WidthRange(i - 2, firstCode, endCode, fixedRangeWidth);
                    RangeGlyph rg = new RangeGlyph(fixedRange);
                    // CIDs are two-byte values, so no code of a range lies above 0xFFFF.
                    long lastCode = Math.min(endCode & 0xFFFFFFFFL, 0xFFFFL);
                    for (long code = firstCode; (code & 0xFFFFFFFFL) <= lastCode; code += 1) {
                        // All codes in the range map to the same RangeGlyph object; a code listed
                        // again later in the array replaces the earlier mapping.
                        codes.set_Item(code, rg);
                    }
                    firstCode = 0;
                    endCode = 0;
                }
            } else if (widths.get(i).isArray()) {
                GenericList warr = widths.get(i).asArray().getItems();
                for (int j = 0; j < warr.size(); j++) {
                    PdfObject widthObj = (PdfObject) warr.get_Item(j);
                    // Code j of the bracketed array is firstCode + j; the entry keeps the array
                    // position i and the offset j so the width can be rewritten in place.
                    long index = (firstCode & 0xFFFFFFFFL) + (j & 0xFFFFFFFFL);
                    codes.set_Item(index & 0xFFFFFFFFL,
                            new CodeEntry(widthObj.getNumber().getValue(), i, j));
                }
                // Only firstCode is cleared here, because an array follows a single code and never
                // a second number.
                firstCode = 0;
            }
        }

        return codes;
    }

    protected static class WidthRange {

        /**
         * Array position of the triple's first number in the W array.
         */
        int index;

        long first;

        long last;

        double width;

        public WidthRange(int indexValue, long firstValue, long lastValue,
                double widthValue) {
            this.index = indexValue;
            this.first = firstValue;
            this.last = lastValue;
            this.width = widthValue;
        }
    }

    /**
     * Records a corrected width when the embedded font program disagrees with the default width.
     */
    protected final void checkWidth(long code, Dictionary3<Long, Double> widths, FontReference font, Font2 fontInfo, Type0Font originalFont) {

        int gid = (int) code;
        // The code is used directly as the glyph index unless the font has a non-identity CID
        // mapping, in which case the mapping translates it.
        if (font.getCidMapping() != null && !font.getCidMapping().isIdentity()) {
            gid = font.getCidMapping().mapCode((int) code);
        }

        LongObject glyph = new LongObject(gid);
        // Glyph 0 (the notdef glyph) is never checked.
        if (LongObject.equalsNullSafe(glyph, LongObject.getZero())) {
            return;
        }

        double width = GlyphWidths.glyphWidth(TypeHelper.castTo(fontInfo, TrueTypeFont.class), glyph);
        // -1 from glyphWidth marks a font type with no width source, so nothing can be compared.
        if (ByteStreamHelper.approxEqual(width, -1, 0.1))
            return;

        width = GlyphWidths.toUserSpace(width, fontInfo);
        // A zero width after conversion is treated as missing, not as a mismatch.
        if (ByteStreamHelper.approxEqual(width, 0, 0.1))
            return;

        if (defaultWidth == 0) {
            defaultWidth = font.getDefaultWidth2().getValue();
        }

        // Compares with the font's default width, not with the width listed for this code, and
        // requires exact equality after conversion to the 1000-unit scale.
        if (width != defaultWidth) {
            logger.getSink().report("Error", category, originalFont.getObjectId(), logger.getSource(),
                    StringHelper.format("Width information for glyphs is inconsistent in embedded font '{0}'",
                            font.getName()),
                    true);

            // A stopped log state ends the check after the report, and no corrected width is
            // recorded.
            if (logger.getState().isStopped()) {
                return;
            }

            // Keyed by the original code, not the glyph index, because writeWidths writes the
            // corrected widths back as CIDs.
            widths.set_Item(code, width);
        }
    }

    protected static class RangeGlyph extends CodeEntry {

        WidthRange range;

        /**
         * The code starts at 0, and because collectCodes shares one instance across a range, the
         * code must be set before the instance is sorted in writeGroup.
         */
        public RangeGlyph(WidthRange value) {
            this.range = value;
            this.code = 0L;
            this.computedWidth = 0;
            // State 1 keeps writeWidths' in-place rewrite loop from treating range entries as
            // individual array slots.
            this.state =1;
        }

        @Override
        public double getWidth() {
            // Returns the shared range width, not a per-code value.
            return this.range.width;
        }
    }

    protected static class CodeEntry {
 
        /**
         * Width as originally listed in the W array.
         */
        protected double width;
        /**
         * Position of the bracketed width array in the W array; subIndex is the position inside
         * it.
         */
        protected int index;

        protected int subIndex;

        protected long code;

        protected double computedWidth;

        /**
         * 0 for individually listed entries and 1 for range entries; writeWidths rewrites only
         * state 0 in place.
         */
        protected byte state;

         public final long getCode() {
            return this.code;
        }

        public double getWidth() {
            return this.width;
        }

        public final double getComputedWidth() {
            return this.computedWidth;
        }

        public final void setCode(long value) {
            this.code = value;
        }

        public final void setComputedWidth(double value) {
            this.computedWidth = value;
        }

        public final byte getState() {
            return this.state;
        }

        protected final void reset() {
            this.code = 0;
            this.computedWidth = 0;
            this.state = 0;
        }

        public CodeEntry(double value, int indexValue1, int subIndexValue) {
            this.width = value;
            this.index = indexValue1;
            this.subIndex = subIndexValue;
            // reset() clears the code, the computed width and the state, so a new entry always
            // starts as an individual entry with computed width 0.
            this.reset();
        }

        protected CodeEntry() {
        }
    }


    protected static class WidthRangeComparator implements Comparator {

        /**
         * Orders by code only, using a 64-bit comparison, so writeGroup emits the pieces of a
         * range from the lowest code upward.
         */
        public final int compareRanges(RangeGlyph x1, RangeGlyph y1) {
            int span = Int64Formatter.compare(x1.getCode(), y1.getCode());

            return span;
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            // The raw Comparator casts both arguments, so a list holding anything other than
            // RangeGlyph items throws ClassCastException when it is sorted.
            return compareRanges((RangeGlyph) arg0, (RangeGlyph) arg1);
        }

    }

}
