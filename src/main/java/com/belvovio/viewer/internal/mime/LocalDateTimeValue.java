/*
 * Local date-time property built on DatedPropertyBase: the no-argument constructor starts with a
 * DateTimeProperty2(true) period, and the others take a time zone or parse a string.
 */
package com.belvovio.viewer.internal.mime;

class LocalDateTimeValue extends DatedPropertyBase {

    public LocalDateTimeValue() {
        super(LOCAL_DATE_TIME_PROPERTY);
        setPeriod(new DateTimeProperty2(true));
    }

    public LocalDateTimeValue(CalendarInfo timeZone) {
        super(LOCAL_DATE_TIME_PROPERTY, timeZone);
    }

    public LocalDateTimeValue(ShapeTransform2 transform, String value) {
        super(LOCAL_DATE_TIME_PROPERTY, transform);
        setFromString(value);
    }
}
