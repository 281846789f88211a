/*
 * Turns a map of keyed byte payloads, built by a subclass, into a FlagReader. createSeriesData
 * copies the base payload, an optional one-byte format and an optional integer into the reader.
 * applySeriesRanges then decodes optional minimum and maximum dates and copies any valid one into
 * Context dates that are not yet within limits.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.Dictionary3;

/**
 * Builds a FlagReader from the record map supplied by a subclass.
 */
abstract class ChartSeriesFactory {
    private final Context context;

    protected ChartSeriesFactory(Context context) {
        this.context = context;
    }

    protected abstract Dictionary3<Integer, ByteSlice2> buildSeriesMap(
            IndexedStore<ByteSlice2> records);

    public final FlagReader createSeriesData(IndexedStore<ByteSlice2> records, int index) {
        Dictionary3<Integer, ByteSlice2> payloads = buildSeriesMap(records);
        FlagReader baseData = new FlagReader();
        baseData.setData(BufferLookup.get(payloads, Integer.valueOf(641728536)));
        ByteSlice2[] formatInfo = new ByteSlice2[] { new ByteSlice2() };

        // The format is set only when the key exists and the payload holds at least one byte.
        // Masking with 255 turns a stored 0xFF into 255 rather than -1.
        if (payloads.tryGetValue(Integer.valueOf(641728546), formatInfo)
                && (formatInfo[0].getLength() > 0)) {
            ByteSlice2 formatBytes = formatInfo[0];
            baseData.setFormat(((int) formatBytes.getByte(0)) & 255);
        }

        ByteSlice2[] xValues = new ByteSlice2[] { new ByteSlice2() };
        // No length check is made here: the integer is read from offset 0 of whatever payload is
        // found.
        if (payloads.tryGetValue(Integer.valueOf(641728552), xValues)) {
            ByteSlice2 xBytes = xValues[0];
            baseData.setNumber(BinaryDates.readInt(xBytes.copy(), 0));
        }

        applySeriesRanges(baseData, payloads);
        return baseData;
    }

    private void applySeriesRanges(FlagReader baseData,
            Dictionary3<Integer, ByteSlice2> payloads) {
        DateValue minimal = DateValue.DEFAULT.copy();
        DateValue maximal = DateValue.DEFAULT.copy();

        ByteSlice2 rangeBuffer = BufferLookup.getOrDefault(payloads, Integer.valueOf(641728554),
                ByteSlice2.EMPTY.copy()).copy();
        if (rangeBuffer.isNotEmpty()) {
            // A decoded date that fails isBetweenLimits is replaced by DateValue.DEFAULT.
            BinaryDates.readDateTime(rangeBuffer.copy(), 0).copyTo(minimal);
            (DateFunctions.isBetweenLimits(minimal.copy()) ? minimal
                    : DateValue.DEFAULT).copyTo(minimal);
        }

        // The second payload is copied over rangeBuffer, so the emptiness test below reflects only
        // key 641728555.
        BufferLookup.getOrDefault(payloads, Integer.valueOf(641728555),
                ByteSlice2.EMPTY.copy()).copyTo(rangeBuffer);
        if (rangeBuffer.isNotEmpty()) {
            BinaryDates.readDateTime(rangeBuffer.copy(), 0).copyTo(maximal);
            (DateFunctions.isBetweenLimits(maximal.copy()) ? maximal
                    : DateValue.DEFAULT).copyTo(maximal);
        }

        // The context date is written only when its current value fails isBetweenLimits and the
        // decoded bound passes, so an in-limit context date is never overwritten.
        if (!DateFunctions.isBetweenLimits(context.getDate(KeyTags.tagKeyDate65).copy())
                && DateFunctions.isBetweenLimits(minimal.copy())) {
            context.setDate(KeyTags.tagKeyDate65.copy(), minimal.copy());
        }

        if (!DateFunctions.isBetweenLimits(context.getDate(KeyTags.tagKeyDate66).copy())
                && DateFunctions.isBetweenLimits(maximal.copy())) {
            context.setDate(KeyTags.tagKeyDate66.copy(), maximal.copy());
        }

        if (baseData != null) {
            baseData.setMinimum(minimal.copy());
            baseData.setMaximum(maximal.copy());
        }
    }
}
