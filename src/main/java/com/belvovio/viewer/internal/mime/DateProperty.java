/*
 * Date-rule content line built empty, parsed from header text via setValue, or taken from a
 * date-time.
 */
package com.belvovio.viewer.internal.mime;

class DateProperty extends AbstractBlock {
    public DateProperty() {
        super(DATE_RULE);
    }

    public DateProperty(HeaderList headers, String text) {
        super(DATE_RULE, headers);
        setValue(text);
    }

    public DateProperty(DateTimeProperty2 dateTime) {
        super(DATE_RULE);
        // The caller's date-time object itself is marked UTC before it is passed to setPeriod.
        dateTime.setUtc(true);
        setPeriod(dateTime);
    }
}
