/*
 * Encodes a CalendarDate as an 8-byte record with tag 25. The year and month take two bytes each,
 * and the day, hour, minute and second take one byte each, packed in that order from offset 0. The
 * value must be a CalendarDate, or the cast throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

/**
 * Record holding a date value (tag 25).
 */
class DateRecord extends RecordEncoder
{
    /**
     * Initializes a new instance of the {@link DateRecord} class.
     * @param value The date value.
     */
    DateRecord(Object value)
    {
        this.tag = 25;
        this.bytes = new byte[8];
        CalendarDate dt = (CalendarDate) value;
        int startIndex = 0;
        // Only the first two bytes of the converted year are kept; the byte order is whatever
        // ByteConverter2 produces.
        System.arraycopy(ByteConverter2.toBytes(dt.getYear()), 0, this.bytes, startIndex, 2);
        startIndex += 2;
        System.arraycopy(ByteConverter2.toBytes(dt.getMonth()), 0, this.bytes, startIndex, 2);
        startIndex += 2;
        System.arraycopy(ByteConverter2.toBytes(dt.getDay()), 0, this.bytes, startIndex, 1);
        startIndex += 1;
        System.arraycopy(ByteConverter2.toBytes(dt.getHour()), 0, this.bytes, startIndex, 1);
        startIndex += 1;
        System.arraycopy(ByteConverter2.toBytes(dt.getMinute()), 0, this.bytes, startIndex, 1);
        startIndex += 1;
        System.arraycopy(ByteConverter2.toBytes(dt.getSecond()), 0, this.bytes, startIndex, 1);
        // The widths add up to 2+2+1+1+1+1 = 8, so the fields fill the array exactly.
        startIndex += 1;
    }
}
