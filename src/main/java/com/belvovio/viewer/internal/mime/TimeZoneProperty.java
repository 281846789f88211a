/*
 * Content line whose value is a CookieEntry. The default constructor uses DEFAULT_NAME with 1, and
 * setValue replaces the entry with one built from the text.
 */
package com.belvovio.viewer.internal.mime;

class TimeZoneProperty extends ContentLine {
    private CookieEntry timeZoneValue;

    public CookieEntry getTimeZone() {
        return timeZoneValue;
    }

    public TimeZoneProperty() {
        super(TIME_ZONE);
        this.timeZoneValue = new CookieEntry(CookieEntry.DEFAULT_NAME, 1);
    }

    public TimeZoneProperty(HeaderList headers, String text) {
        super(TIME_ZONE, headers);
        setValue(text);
    }

    @Override
    protected void setValue(String text) {
        this.timeZoneValue = new CookieEntry(text);
    }

    @Override
    protected String getValue() {
        // Both constructors set an entry, so getTimeZone is never null here.
        return getTimeZone().toString();
    }
}
