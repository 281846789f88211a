/*
 * Models the horizontal metrics table: a list of advance and left-bearing pairs, followed by extra
 * left bearings for the remaining glyphs. readData sizes both parts from the long-metric count in
 * hhea and the glyph count in maxp, so those tables must be readable first. readPaddedData writes
 * the same two parts back for a standalone table. The public getters call load() before returning,
 * linkTo and setData replace the contents wholesale, and isLoadable checks the counts against hhea
 * and maxp.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.common.engine.runtime.collections.generic.List2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class HmtxTable extends FontTableEntry {
    private HmtxMetricList metrics;
    private short[] leftSideBearings;
    private int defaultAdvanceWidth;
    static final String TAG = "hmtx";
    static final String TAG_COPY = "hmtx";

    HmtxTable(OpenTypeFont font, FontDictionary source) {
        super(font, source);
    }

    HmtxTable(FontTableSource source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the list of full metrics, which HheaTable walks by index when it recomputes its
     * extremes.
     */
    public HmtxMetricList getChecksum() {
        load();
        return this.metrics;
    }

    public short[] getLeftSideBearings() {
        load();
        return this.leftSideBearings;
    }

    public int getDefaultAdvanceWidth() {
        load();
        return this.defaultAdvanceWidth;
    }

    @Override
    void readContent(BinaryReader reader) {
        super.readContent(reader);
    }

    @Override
    void readData(BinaryReader reader) {
        super.readData(reader);
        if (!isStandalone()) {
            reader.seek(getOffset() & 4294967295L);
            // Example: an hhea count of 3 with 10 glyphs in maxp reads three 4-byte pairs, each an
            // unsigned 16-bit advance and a signed 16-bit bearing, followed by seven 2-byte
            // bearings.
            int numHMetrics = getFont().getHhea().getChecksum() & 65535;
            this.metrics = new HmtxMetricList(numHMetrics);
            this.leftSideBearings = new short[0];
            for (int i = 0; i < numHMetrics; i++) {
                int advance = reader.readUInt16();
                short leftSideBearing = reader.readInt16();
                this.metrics.add(new HmtxMetric(advance, leftSideBearing));
            }
            int numLeftSideBearings = (getFont().getMaxp().getNumGlyphs() & 65535) - (getFont().getHhea().getChecksum() & 65535);
            // If maxp reports fewer glyphs than hhea has metrics, the method returns with the
            // metrics read, the bearing array empty and defaultAdvanceWidth not assigned.
            if (numLeftSideBearings < 0) {
                return;
            }
            this.leftSideBearings = new short[numLeftSideBearings];
            int i2 = 0;
            // defaultAdvanceWidth is the advance of the last full metric; with no full metrics it
            // is TypeHelper.toInt32 applied to zero.
            this.defaultAdvanceWidth = numHMetrics > 0 ? this.metrics.get(numHMetrics - 1).getAdvanceWidth() : TypeHelper.toInt32(Integer.valueOf(i2), 9);
            for (int i3 = 0; i3 < numLeftSideBearings; i3++) {
                this.leftSideBearings[i3] = reader.readShort();
            }
            return;
        }
        // A standalone table reads nothing from the source and starts with an empty list and an
        // empty array.
        this.metrics = new HmtxMetricList();
        this.leftSideBearings = new short[0];
    }

    @Override
    void readPaddedData(byte[][] paddedData, long[] offset, long[] length) {
        if (isStandalone()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try {
                    // Writes the pairs and then the trailing bearings, the layout readData parses,
                    // so the pair count has to agree with hhea's numberOfHMetrics for the table to
                    // read back correctly.
                    for (int i = 0; i < this.metrics.getCount(); i++) {
                        HmtxMetric offsetMetric = this.metrics.get(i).copy();
                        writer.writeUShort(offsetMetric.getAdvanceWidth());
                        writer.writeShort(offsetMetric.getLeftSideBearing());
                    }
                    for (short s : this.leftSideBearings) {
                        writer.writeShortCopy(s);
                    }
                    completeRead(writer, ms, paddedData, offset, length);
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
            super.readPaddedData(paddedData, offset, length);
        }
    }

    @Override
    boolean isLoadable() {
        // passed becomes false if the pair count differs from hhea's count, or if the bearing
        // array is missing or is not exactly maxp glyphs minus that count long.
        boolean passed = true;
        int cntHmtx = getFont().getHhea().getChecksum() & 65535;
        if (this.metrics.getCount() != cntHmtx) {
            passed = false;
        }
        int cntLeftSideBearings = (getFont().getMaxp().getNumGlyphs() & 65535) - (65535 & getFont().getHhea().getChecksum());
        if (this.leftSideBearings == null || this.leftSideBearings.length != cntLeftSideBearings) {
            passed = false;
        }
        return passed;
    }

    @Override
    void linkTo(FontTableEntry sibling) {
        if (sibling == null) {
            return;
        }
        HmtxTable siblingHmtx = TypeHelper.asType(sibling, HmtxTable.class);
        if (siblingHmtx == null) {
            throw new FontException2("Incorrect table  passed to copy in 'hmtx' table");
        }
        // Calling getChecksum on the sibling loads it before its fields are read directly, and
        // each of its pairs is rebuilt here as a new HmtxMetric.
        int cnt = siblingHmtx.getChecksum().getCount();
        this.metrics = new HmtxMetricList(cnt);
        for (int i = 0; i < cnt; i++) {
            HmtxMetric clone = siblingHmtx.metrics.get(i).copy();
            this.metrics.add(new HmtxMetric(clone.getAdvanceWidth(), clone.getLeftSideBearing()));
        }
        this.leftSideBearings = TypeHelper.castTo(Array2.wrap(siblingHmtx.leftSideBearings).deepClone(), short[].class);
        this.defaultAdvanceWidth = siblingHmtx.defaultAdvanceWidth;
    }

    /**
     * Stores the arguments by reference without checking their lengths; isLoadable is where the
     * counts are compared.
     */
    void setData(HmtxMetricList metrics, short[] leftSideBearings, int defaultAdvanceWidth) {
        this.metrics = metrics;
        this.leftSideBearings = leftSideBearings;
        this.defaultAdvanceWidth = defaultAdvanceWidth;
    }

    /**
     * Wraps a List2 of metrics. set and add store a copy of the argument, so a caller that changes
     * its metric afterwards leaves the list untouched, while get returns what List2 holds without
     * copying.
     */
    public static class HmtxMetricList {
        private List2<HmtxMetric> items;

        HmtxMetricList(int capacity) {
            this.items = new List2<>(capacity);
        }

        HmtxMetricList() {
            this.items = new List2<>();
        }

        public int getCount() {
            return this.items.size();
        }

        public HmtxMetric get(int index) {
            return this.items.get_Item(index);
        }

        void set(int index, HmtxMetric value) {
            this.items.set_Item(index, value.copy());
        }

        void add(HmtxMetric item) {
            this.items.addItem(item.copy());
        }

        public List2<HmtxMetric> getItems() {
            return this.items;
        }
    }

    /**
     * One full metric: an advance width kept in an int and a signed 16-bit left side bearing.
     */
    public static class HmtxMetric {
        private int advanceWidth;
        private short leftSideBearing;

        public HmtxMetric() {
        }

        HmtxMetric(int advanceWidth, short leftSideBearing) {
            this.leftSideBearing = leftSideBearing;
            this.advanceWidth = advanceWidth;
        }

        public int getAdvanceWidth() {
            return this.advanceWidth;
        }

        void setAdvanceWidth(int value) {
            this.advanceWidth = value;
        }

        public short getLeftSideBearing() {
            return this.leftSideBearing;
        }

        void setLeftSideBearing(short value) {
            this.leftSideBearing = value;
        }

        private void copyTo(HmtxMetric target) {
            target.advanceWidth = this.advanceWidth;
            target.leftSideBearing = this.leftSideBearing;
        }

        public HmtxMetric copy() {
            HmtxMetric r = new HmtxMetric();
            copyTo(r);
            return r;
        }

        private boolean fieldsEqual(HmtxMetric other) {
            return other.advanceWidth == this.advanceWidth && other.leftSideBearing == this.leftSideBearing;
        }

        /**
         * With assertions enabled a null argument fails the assert; otherwise null returns false,
         * the same object returns true, and another HmtxMetric is equal when both its advance and
         * its bearing match.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (TypeNames.referenceEquals(null, obj)) {
                return false;
            }
            if (TypeNames.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof HmtxMetric)) {
                return false;
            }
            return fieldsEqual((HmtxMetric) obj);
        }

        /**
         * Delegates to left.equals, so a null left argument throws NullPointerException.
         */
        public static boolean areEqual(HmtxMetric left, HmtxMetric right) {
            return left.equals(right);
        }

        /**
         * Returns a new instance from copy, with both fields set to this metric's values.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}
