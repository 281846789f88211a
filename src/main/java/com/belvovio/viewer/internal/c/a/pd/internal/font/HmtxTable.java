/*
 * Holds a font's horizontal metrics: an advance width and left side bearing pair for each of the
 * first numberOfHMetrics glyphs named by the hhea table, then bare left side bearings for the
 * remaining glyphs up to the maxp glyph count. readContent fills the three fields from the reader,
 * copyFrom and setData replace them, and the public getters call load before returning them.
 * isValid checks both counts against hhea and maxp, and readDecoded writes the in-memory data back
 * to bytes when the table is in raw-data mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class HmtxTable extends FontTable {

    /**
     * After readContent this holds numberOfHMetrics entries; in raw-data mode it is empty.
     */
    private HorizontalMetricsList metrics;
    /**
     * Its length is numGlyphs minus numberOfHMetrics when that difference is not negative;
     * otherwise it stays empty.
     */
    private short[] leftSideBearings;
    /**
     * readContent copies this from the last metric; it is zero when there are no metrics, and it
     * keeps its earlier value when the glyph count is below the metric count.
     */
    private int lastAdvanceWidth;
    static final String TAG = "hmtx";
    static final String TABLE_NAME = "hmtx";

    public static String getTag() {
        return TAG;
    }

    HmtxTable(TrueTypeFont3 newOwner, TrueTypeFont newTtf) {
        super(newOwner, newTtf);
    }

    HmtxTable(PathNode owner, long offset, long length, long checksum) {
        super(owner, offset, length, checksum);
    }

    /**
     * The horizontal metrics records of the table.
     *
     * @return HorizontalMetricsList
     */
    public HorizontalMetricsList getHorizontalMetrics() {
        // Calls load before returning the field, like the other two getters; the list itself is
        // returned, so a change to it changes the table.
        this.load();
        return metrics;
    }

    /**
     * Left side bearings of the glyphs not covered by the horizontal metrics.
     *
     * @return short[]
     */
    public short[] getLeftSideBearings() {
        // The array itself is returned, so a write to it changes the table's data.
        this.load();
        return leftSideBearings;
    }

    /**
     * The advance width of the last horizontal metric.
     *
     * @return int
     */
    public int getLastAdvanceWidth() {
        this.load();
        return lastAdvanceWidth;
    }

    @Override
    void parseContent(FontDataReader reader) {
        super.parseContent(reader);
    }

    @Override
    void readContent(FontDataReader reader) {
        super.readContent(reader);

        if (!this.isRawData()) {
            reader.seek(getOffset() & 0xffffffffL);
            // The mask turns the hhea count into an unsigned 16-bit value, so a negative short
            // reads as a value up to 65535.
            int numberOfHMetrics = getFont().getHhea().getNumberOfHMetrics() & 0xffff;
            metrics = new HorizontalMetricsList(numberOfHMetrics);

            leftSideBearings = new short[0];

            for (int i = 0; i < numberOfHMetrics; i++) {
                int advanceWidth = reader.readUInt16();
                // Each record takes four bytes, an unsigned advance width and then a signed
                // bearing; addMetric stores a copy of the new metric.
                short leftSideBearing = reader.readInt16();
                metrics.addMetric(new HorizontalMetric(advanceWidth, leftSideBearing));
            }

            // Example: numGlyphs 300 and numberOfHMetrics 250 leave 50 glyphs, each with a 2-byte
            // bearing read right after the 250 four-byte records.
            int remaining = (getFont().getMaxp().getNumGlyphs() & 0xffff) - (getFont().getHhea().getNumberOfHMetrics() & 0xffff);
            // If hhea names more metrics than maxp has glyphs, the difference is negative, so no
            // bearings are read and leftSideBearings stays empty.
            if (remaining >= 0) {
                leftSideBearings = new short[remaining];

                // With no metrics at all, zero is used instead of reading entry -1.
                lastAdvanceWidth = numberOfHMetrics > 0 ? metrics.getMetric(numberOfHMetrics - 1).getAdvanceWidth() : TypeHelper.castToInt(0, 9);

                for (int i = 0; i < remaining; i++) {
                    leftSideBearings[i] = reader.readShort();
                }
            }
        } else {
            // In raw-data mode nothing is parsed, and metrics and bearings are left empty.
            metrics = new HorizontalMetricsList();

            leftSideBearings = new short[0];
        }
    }

    @Override
    void readDecoded(byte[][] decodedData, long[] offsets, long[] lengths) {
        // Only a raw-data table is rebuilt from its fields; any other table uses the inherited
        // handling.
        if (this.isRawData()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                FontDataWriter writer = new FontDataWriter(ms, true);
                try {
                    for (int i = 0; i < metrics.getCount(); i++) {
                        HorizontalMetric metric = metrics.getMetric(i).copy();

                        writer.writeUInt16(metric.getAdvanceWidth());
                        writer.writeInt16(metric.getLeftSideBearing());
                    }

                    // The bearings follow the metric records with no count before them, the same
                    // layout readContent reads.
                    for (short leftSideBearing : leftSideBearings) {
                        writer.writeShort(leftSideBearing);
                    }

                    // The writer and the stream are disposed of in the finally blocks below, even
                    // if writing or finishStream throws.
                    finishStream(writer, ms, decodedData, offsets, lengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else {
            super.readDecoded(decodedData, offsets, lengths);
        }
    }

    @Override
    boolean isValid() {
        // Both checks always run, and a mismatch in either one makes the result false.
        boolean result = true;

        // hhea.numberOfHMetrics == this.HorizontalMetrics.Count
        int hHeaNumberOfMetrics = getFont().getHhea().getNumberOfHMetrics() & 0xffff;
        if (metrics.getCount() != hHeaNumberOfMetrics) {
            result = false;
        }

        int maxpNumGlyphs = getFont().getMaxp().getNumGlyphs() & 0xffff;
        // The expected bearing count is numGlyphs minus numberOfHMetrics; when that is negative,
        // no array length can equal it, so the check fails.
        int leftSideBearingsLength = maxpNumGlyphs - (getFont().getHhea().getNumberOfHMetrics() & 0xffff);

        if (leftSideBearings.length != leftSideBearingsLength) {
            result = false;
        }

        return result;
    }

    @Override
    void copyFrom(FontTable table) {
        // A null source leaves this table unchanged.
        if (table == null) {
            return;
        }

        // A table of another type is rejected with FontException2 instead of failing with a
        // ClassCastException.
        HmtxTable existing = (HmtxTable) ((table instanceof HmtxTable) ? table : null);
        if (existing == null) {
            throw new FontException2(
                    "Incorrect table  passed to copy in 'hmtx' table");
        }

        // Calling the getter runs load on the source before its metrics field is read directly in
        // the loop below.
        HorizontalMetricsList existingMetrics = existing.getHorizontalMetrics();
        int numberOfHMetrics = existingMetrics.getCount();

        this.metrics = new HorizontalMetricsList(numberOfHMetrics);

        for (int i = 0; i < numberOfHMetrics; i++) {
            // The metric is copied here and again inside addMetric, so the two tables share no
            // metric objects.
            HorizontalMetric metric = existing.metrics.getMetric(i).copy();

            this.metrics.addMetric(new HorizontalMetric(metric.getAdvanceWidth(), metric.getLeftSideBearing()));
        }

        this.leftSideBearings = TypeHelper.castTo(ArrayUtil.wrap(existing.leftSideBearings).deepClone(), short[].class);
        this.lastAdvanceWidth = existing.lastAdvanceWidth;
    }

    /**
     * Updates the data
     *
     * @param metrics The horizontal metrics
     * @param leftSideBearings The additional left side bearings
     * @param lastAdvanceWidth The advance width of the last metric
     */
    void setData(HorizontalMetricsList metrics, short[] leftSideBearings, int lastAdvanceWidth) {
        // The given list and array are stored by reference, with no copy and no check of their
        // counts against hhea or maxp; isValid is where such counts are checked.
        this.metrics = metrics;
        this.leftSideBearings = leftSideBearings;
        this.lastAdvanceWidth = lastAdvanceWidth;
    }

    /**
     * Wraps a list of metrics so that each entry added through addMetric or setMetric is stored as
     * a copy.
     */
    public static class HorizontalMetricsList {

        private GenericList<HorizontalMetric> metricList;

        HorizontalMetricsList(int numberOfHMetrics) {
            metricList = new GenericList<HorizontalMetric>(numberOfHMetrics);
        }

        HorizontalMetricsList() {
            metricList = new GenericList<HorizontalMetric>();
        }

        /**
         * Gets the count of these items
         */
        public int getCount() {
            return metricList.size();
        }

        /**
         * Gets the n-th item of this list.
         *
         * @param index The zero-based index of the item to get.
         */
        public HorizontalMetric getMetric(int index) {
            return metricList.get_Item(index);
        }

        /**
         * Sets the n-th item of this list.
         *
         * @param index The zero-based index of the item to set.
         * @param value The metric to set
         */
        void setMetric(int index, HorizontalMetric value) {
            // Stores a copy, so later changes to value do not reach the list.
            metricList.set_Item(index, value.copy());
        }

        /**
         * Adds an item to this list.
         *
         * @param metric The metric to add
         */
        void addMetric(HorizontalMetric metric) {
            metricList.addItem(metric.copy());
        }

        public GenericList<HorizontalMetric> getMetrics() {
            // Returns the backing list itself, so items added through it skip the copying done by
            // addMetric and setMetric.
            return metricList;
        }
    }

    /**
     * A pair of advance width and bearing; equals compares both fields, and copy makes a separate
     * instance.
     */
    public static class HorizontalMetric {

        /**
         * Initializes a new instance of the HorizontalMetric class.
         */
        HorizontalMetric(int advanceWidth, short leftSideBearing) {
            this.leftSideBearing = leftSideBearing;
            this.advanceWidth = advanceWidth;
        }

        /**
         * Initializes a new instance of the HorizontalMetric class.
         */
        public HorizontalMetric() {
        }

        private int advanceWidth;

        /**
         * The advance width of the glyph.
         *
         * @return int
         */
        public int getAdvanceWidth() {
            return advanceWidth;
        }

        void setAdvanceWidth(int value) {
            advanceWidth = value;
        }

        /**
         * Left side bearing of the glyph.
         *
         * @return short
         */
        public short getLeftSideBearing() {
            return leftSideBearing;
        }

        private short leftSideBearing;

        void setLeftSideBearing(short value) {
            leftSideBearing = value;
        }

        private void copyTo(HorizontalMetric other) {
            other.advanceWidth = advanceWidth;
            other.leftSideBearing = leftSideBearing;
        }

        /**
         * Creates a copy of this metric instance.
         */
        public HorizontalMetric copy() {
            HorizontalMetric result = new HorizontalMetric();
            this.copyTo(result);
            return result;
        }

        private boolean equalsMetric(HorizontalMetric other) {
            return (other.advanceWidth == advanceWidth)
                    && (other.leftSideBearing == leftSideBearing);
        }

        @Override
        public boolean equals(Object obj) {
            // The assert fails on null only when assertions are enabled; otherwise the next check
            // returns false.
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof HorizontalMetric)) {
                return false;
            }

            return this.equalsMetric((HorizontalMetric) obj);
        }

        public static boolean areEqual(HorizontalMetric a, HorizontalMetric b) {
            // Throws NullPointerException when a is null; b may be null only when assertions are
            // disabled.
            return a.equals(b);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Returns copy instead of calling Object.clone, so CloneNotSupportedException is never
            // thrown here despite the signature.
            return this.copy();
        }
    }
}
