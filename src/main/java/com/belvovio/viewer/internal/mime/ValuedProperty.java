/*
 * Pairs a date with a CalendarInfo and a quoted flag. The flag picks which of two marker strings
 * goes to the Entity2 constructor. The two-argument constructor derives the flag from
 * ContentTypeChecker.isZoneContentType on the calendar.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;

class ValuedProperty extends Entity2
{
    private boolean quoted;
    private CalendarInfo calendar;
    private static final String VALUE_PLAIN = XorStrings.decode(new byte[] {});
    private static final String VALUE_QUOTED = XorStrings.decode(new byte[] {});

    public boolean isQuoted() {
        return this.quoted;
    }

    /**
     * Changes only the field; the marker passed to Entity2 at construction stays as it was.
     */
    public void setQuoted(final boolean quoted) {
        this.quoted = quoted;
    }

    public final CalendarInfo getCalendar() {
        return this.calendar;
    }

    public final void setCalendar(final CalendarInfo calendar) {
        this.calendar = calendar;
    }

    public ValuedProperty(final DateTime dateTime, final CalendarInfo calendarInfo, final boolean quoted) {
        super(dateTime.getDate(), (quoted ? ValuedProperty.VALUE_QUOTED : ValuedProperty.VALUE_PLAIN));
        this.quoted = quoted;
        this.calendar = calendarInfo;
    }

    public ValuedProperty(final DateTime dateTime, final CalendarInfo calendarInfo) {
        this(dateTime.getDate(), calendarInfo, ContentTypeChecker.isZoneContentType(calendarInfo));
    }
}
