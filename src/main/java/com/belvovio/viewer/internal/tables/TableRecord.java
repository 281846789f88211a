/*
 * Describes one table entry: a tag index, size and optional offset and start position, with flags
 * telling whether offset and start were supplied. Equality and hashing use only the tag, so two
 * entries with the same tag but different positions compare equal. Two comparators order records
 * by start position or by tag. toString prints the tag as ASCII and the numeric fields in hex.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.DigestConstants;
import com.belvovio.viewer.internal.encoding6.MutableString;

import java.util.Comparator;

public class TableRecord {
    private int index;
    private int start;
    /**
     * False when the size-only constructor is used; start is then 0.
     */
    private boolean hasStart;
    private int count;
    private boolean active;
    private long offset;
    /**
     * False when the size-only constructor is used; offset is then 0.
     */
    private boolean hasOffset;
    public TableRecord(int index, long offset, int start, int size) {
        this.index = index;
        this.offset = offset;
        this.hasOffset = true;
        this.start = start;
        this.hasStart = true;
        this.count = size;
        this.active = true;
    }
    /**
     * Used for records whose bytes were rebuilt, where no file position is known yet.
     */
    public TableRecord(int index, int size) {
        this.index = index;
        this.offset = 0;
        this.hasOffset = false;
        this.start = 0;
        this.hasStart = false;
        this.count = size;
        this.active = true;
    }
    /**
     * Null is never the same record. Otherwise only the tag index is compared, so offset, start
     * and count are ignored.
     */
    public final boolean isSameRecord(TableRecord other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;

        if (ObjectUtils.referenceEquals(this, other))
            return true;

        return other.index == index;
    }
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Requires the exact runtime type, so an instance of a subclass never equals a plain
        // TableRecord.
        if (ObjectUtils.getTypeHandle(obj) != TypeUtil.typeOf(TableRecord.class))
            return false;

        return isSameRecord((TableRecord) obj);
    }
    @Override
    public int hashCode() {
        // The tag alone, consistent with equals comparing only the tag.
        return index;
    }
    public final int getIndex() {
        return index;
    }
    public final int getStart() {
        return start;
    }
    public final int getCount() {
        return count;
    }
    public final long getOffset() {
        return offset;
    }
    public static final PositionComparator positionComparator = new PositionComparator();

    /**
     * Orders records by ascending start; size-only records all have start 0 and sort together.
     */
    public static class PositionComparator implements Comparator {
        public final int comparePosition(TableRecord ta, TableRecord tb) {
            // The sign gives the order; for example, starts 16 and 48 yield -32, placing the first
            // record earlier.
            return ta.start - tb.start;
        }

        @Override
        public int compare(Object oa, Object ob) {
            return comparePosition((TableRecord) oa, (TableRecord) ob);
        }
    }

    public static final IndexComparator indexComparator = new IndexComparator();

    /**
     * Orders records by ascending tag index.
     */
    public static class IndexComparator implements Comparator {
        public final int compareIndex(TableRecord ta, TableRecord tb) {
            return ta.index - tb.index;
        }

        @Override
        public int compare(Object oa, Object ob) {
            return compareIndex((TableRecord) oa, (TableRecord) ob);
        }
    }

    @Override
    public final String toString() {
        // Produces "[tag, offset, start, count]", with the tag converted by intToAscii and the
        // three numbers formatted with the {0:x} pattern.
        MutableString builder = new MutableString();
        builder.appendString("[");
        builder.appendString(DigestConstants.intToAscii(index));
        builder.appendString(", ");
        builder.appendString(StringUtil.format("{0:x}", offset));
        builder.appendString(", ");
        builder.appendString(StringUtil.format("{0:x}", start));
        builder.appendString(", ");
        builder.appendString(StringUtil.format("{0:x}", count));
        builder.appendString("]");
        return builder.toString();
    }
}
