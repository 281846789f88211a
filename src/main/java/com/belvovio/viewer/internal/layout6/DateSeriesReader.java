/*
 * Turns a byte buffer into consecutive dated ranges with a scale, appending each range with a
 * positive scale to the cell's items.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class DateSeriesReader {
    private final ByteSlice2 data;
    private final Cell4 elm;

    public DateSeriesReader(Cell4 elm, ByteSlice2 span) {
        this.data = new ByteSlice2();
        this.elm = elm;
        span.copyTo(data);
    }

    public final void readRecords() {
        // Offset 0 holds the record count and offset 4 the first record's offset, both unsigned
        // 16-bit.
        int i = BinaryDates.readShort(data.copy(), 0) & 0xFFFF;
        int num = BinaryDates.readShort(data.copy(), 4) & 0xFFFF;
        DateValue minDate = new DateValue(1984, 1, 1);
        DateValue upperLimit = new DateValue(2049, 12, 31, 23, 59, 0);
        // Each record takes 20 bytes: the scale value first, the end date at offset 16.
        for (int k = 0; k < i && data.getLength() >= num + 20; k++, num += 20) {

            double d = BinaryDates.readDouble(data.copy(), num);

            ArcTo range = new ArcTo();
            range.setStartDate(minDate.copy());
            // The raw value is divided by 10000, so 25000 gives 2.5; a range with scale zero or
            // less is not added but still moves the next start date.
            range.setScale(d / 10000.0);
            if (range.getScale() > 0.0) {
                elm.getItems().add(range);
            }

            DateValue maxDate = BinaryDates.readDate(data.copy(), num + 16).copy();
            // An earlier end date closes this range one step before it and starts the next there;
            // otherwise the range runs to the upper limit and reading stops.
            if (DateValue.notEquals(maxDate, DateValue.MIN_VALUE) && DateValue.lessThan(maxDate, upperLimit)) {
                range.setEndDate(maxDate.shift(-1.0).copy());
                maxDate.copyTo(minDate);
            } else {
                range.setEndDate(upperLimit.copy());
                break;
            }
        }

    }
}
