/*
 * Holds one tab-separated line as a list of string fields and reads them by index as typed values.
 * The constructor splits the line with TabLineSplitter, then matches field 0 against a five-entry
 * keyword table to get the kind, and for kind 1 reads the version from field 1. Each getter checks
 * the index against the field count and returns a fixed fallback when it is out of range, so
 * callers can ask for columns that a short line lacks. RecordWriter, the record handlers and
 * ShapeBuilder read records through these getters, looping over their own header columns.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.formats.schedule.runtime.system.Converter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.formats.schedule.runtime.system.StringHelper;

/**
 * Represents a parsed tab-separated line
 */
final class LineRecord {

    /**
     * Keywords matched against field 0 by resolveKind; a match at position 0 to 4 becomes the
     * record kind, and anything else becomes kind 5.
     */
    private static final KeywordTable kindMap = new KeywordTable(
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {})
    );
    /**
     * Fields in line order; index 0 holds the record keyword, which is why the writers and
     * handlers start their column loops at 1.
     */
    private VersionedList<String> items;
    /**
     * Line's format version
     */
    private int version;
    /**
     * Record kind
     */
    private int kind;
    /**
     * When set, getDateValueAt replaces the year of every parsed date with 2000 and keeps month,
     * day and time.
     */
    private final boolean legacyDates;

    public LineRecord(boolean useLegacyTypeAsDateTag, String line) {
        legacyDates = useLegacyTypeAsDateTag;
        // Kind is set before version because resolveVersion reads getKind.
        if (!StringHelper.isNullOrEmpty(line)) {
            this.setItems(splitItems(line));
            this.setKind(resolveKind());
            this.setVersion(resolveVersion());
        } else {
            this.setItems(new VersionedList<String>());
            // A line with no text gets one field, so resolveKind and resolveVersion still have a
            // field 0 to read.
            getItems().addItem(StringDecoder.decode(new byte[] {}));
            this.setKind(resolveKind());
            this.setVersion(resolveVersion());
        }
    }

    /**
     * True only when the index is in range and ValueParsers.isEmptyValue accepts the field; an
     * out-of-range index gives false.
     */
    final boolean isTrueAt(int index) {
        return index < getCount() && ValueParsers.isEmptyValue(getItems().getAt(index));
    }

    final VersionedList<String> getItems() {
        return items;
    }

    private void setItems(VersionedList<String> value) {
        items = value;
    }

    /**
     * Null or empty text yields an empty list; the constructor only passes text it has already
     * checked is non-empty.
     */
    private VersionedList<String> splitItems(String line) {

        if (StringHelper.isNullOrEmpty(line)) {
            return new VersionedList<String>();
        }

        return TabLineSplitter.split(line);
    }

    final int getFlagAt(int index) {
        return index < getCount() ? ValueParsers.mapRank(getItems().getAt(index)) : 0;
    }

    final Decimal getNumberAt(int index) {
        // Out of range, no parsing happens and TypeHelper.toVariant(0, 9) supplies the value.
        return index < getCount() ? ValueParsers.parseAmount(getItems().getAt(index)) : TypeHelper.toVariant(0, 9);
    }

    final DateValue getDateValueAt(int index) {
        if (index >= getCount()) {
            return DateValue.DEFAULT;
        } else {
            DateValue v = ValueParsers.parseValue(getItems().getAt(index)).cloneDate();
            if (this.legacyDates) {
                // For example, a parsed 1999-03-04 10:20:30 becomes 2000-03-04 10:20:30 when
                // legacyDates is set.
                v = new DateValue(2000, v.getMonth(), v.getDay(), v.getHour(), v.getMinute(), v.getSecond());
            }

            return v;
        }
    }

    final int getIndexedIntAt(int index, int position) {
        return index < getCount() ? ValueParsers.scaleSeconds(getItems().getAt(index), position) : 0;
    }

    final Dimension2 getObjectAt(int index, Context data) {
        // Out of range, the context's default length is returned instead of a parsed one.
        return index < getCount() ? ValueParsers.toLength(getItems().getAt(index), data) : data.getDefaultLength();
    }

    final double getDoubleAt(int index) {
        return index < getCount() ? ValueParsers.parseNumber(getItems().getAt(index)) : 0D;
    }

    final Dimension2 getObjectOrNullAt(int index, Context data) {
        return index < getCount() ? ValueParsers.toLength(getItems().getAt(index), data) : data.getDefaultLength();
    }

    final FontInfo getBlobAt(int index) {
        if (index < getCount()) {
            String str = getItems().getAt(index);
            if (!StringHelper.isNullOrEmpty(str)) {
                // A field of exactly 22 characters is joined with a decoded constant, turned into
                // bytes by Converter.decodeBytes and wrapped in a FontInfo; any other non-empty
                // text goes to FontInfo's string constructor.
                if (str.length() == 22) {
                    byte[] blob = Converter.decodeBytes(StringHelper.concatStrings(new String[] {str, StringDecoder.decode(new byte[] {})}));
                    return new FontInfo(blob);
                } else {
                    return new FontInfo(str);
                }
            }
        }

        // An out-of-range index or a null or empty field gives FontInfo.EMPTY.
        return FontInfo.EMPTY;
    }

    final int getIntAt(int index) {
        return index < getCount() ? ValueParsers.parseIndex(getItems().getAt(index)) : 0;
    }

    final BooleanValue getOptionAt(int index) {
        // Out of range, a new BooleanValue holding false is returned.
        return index < getCount() ? ValueParsers.parseFlag(getItems().getAt(index)) : new BooleanValue(false);
    }

    final BooleanValue getAltOptionAt(int index) {
        return index < getCount() ? ValueParsers.parseToggle(getItems().getAt(index)) : new BooleanValue(false);
    }

    final int getCount() {
        return getItems().size();
    }

    final int getSmallIntAt(int index) {
        return index < getCount() ? ValueParsers.toSeconds(getItems().getAt(index)) : 0;
    }

    final int getLongIntAt(int index) {
        return index < getCount() ? ValueParsers.mapOffset(getItems().getAt(index)) : 0;
    }

    final int getKind() {
        return kind;
    }

    private void setKind(int value) {
        kind = value;
    }

    final String getStringAt(int index) {
        return index < getCount() ? getItems().getAt(index) : StringHelper.EMPTY;
    }

    final int getRawIntAt(int index) {
        // The fallback here is -1, not 0, so callers can tell a missing column from a mapped value
        // of 0.
        return index < getCount() ? ValueParsers.mapKind(getItems().getAt(index)) : -1;
    }

    private int resolveVersion() {
        // Only kind-1 records take their version from field 1, which is read without a count
        // check, so such a line needs at least two fields; every other kind gets 18.
        return getKind() == 1 ? ValueParsers.mapTypeCode(getItems().getAt(1)) : 18;
    }

    private void setVersion(int value) {
        version = value;
    }

    final int getVersion() {
        return version;
    }

    final int getEnumAt(int index) {
        return index < getCount() ? ValueParsers.mapDirection(getItems().getAt(index)) : -1;
    }

    private int resolveKind() {
        // Table positions 0 to 4 pass through unchanged; any other result of indexOf is folded
        // into kind 5.
        switch (kindMap.indexOf(getItems().getAt(0))) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 5;
        }
    }

    final boolean hasTextAt(int index) {
        // True only for an in-range field that is neither null nor empty.
        return index < getCount() && !StringHelper.isNullOrEmpty(getItems().getAt(index));
    }

    final boolean tryParsePairAt(int index, int[] pair) {
        // pair[0] is cleared first, so a false return for an out-of-range index leaves 0 in it.
        pair[0] = 0;
        if (index >= this.getCount()) {
            return false;
        }

        String str = this.getItems().getAt(index);
        // An empty field returns false without calling IntFormatter; otherwise
        // IntFormatter.tryParse decides both the result and the contents of pair.
        return !StringHelper.isNullOrEmpty(str)
                && IntFormatter.tryParse(str, pair);
    }
}
