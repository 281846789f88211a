/*
 * Holds a start and an end DateTime together with a KeywordItem delta, and returns each through
 * its getter; a null value for any of the three is refused when the object is built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;

public class DateRange {
    private DateTime start;
    private DateTime end;

    KeywordItem delta;

    /**
     * Checks start, then end, then delta, so the first null argument is the one named in the
     * NullPointerException. Start and end are stored as given, and their order is not compared.
     */
    public DateRange(DateTime start, DateTime end, KeywordItem delta) {
        if (start == null) {
            throw new NullPointerException("'start' was null.");
        }
        if (end == null) {
            throw new NullPointerException("'end' was null.");
        }

        if (delta == null) {
            throw new NullPointerException("'delta' was null.");
        }

        this.start = start;
        this.end = end;
        this.delta = delta;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public KeywordItem getDelta() {
        return delta;
    }
}
