/*
 * Holds one record's kind, count, size and offset, plus a checksum field taken from a calendar
 * date.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

public final class Header {

    public int kind;
    public int count;
    public int size;
    public int offset;
    public long checksum;

    Header(int kind, int year, int month, int day, int count, int size, int offset) {
        this.kind = kind;
        this.count = count;
        this.size = size;
        this.offset = offset;
        // The checksum is the tick value of the given year, month and day; it does not depend on
        // the other fields.
        checksum = new DateTimeNow(year, month, day).getTicks();
    }
}
