/*
 * Holds a date, parsed from text or taken from a DateTime, together with the pattern used to print
 * it back. The string constructor first calls parse, which tries each entry of dateFormats in
 * order and then a general parse. If that fails and the text contains 'T', the constructor splits
 * it, parses the first part as a date and combines it with the time part. toText formats with the
 * remembered pattern, or uses toString when the pattern is null.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.values;

import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.metadata.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.core.common.metadata.model.valuebase.AbstractPropertyValue;

public final class DateValue extends AbstractPropertyValue {
    private DateTime dateTime = new DateTime();
    /**
     * The first pattern that tryParse accepts wins and is remembered in pattern for toText, so the
     * order of entries decides which pattern a string is printed back with.
     */
    private final String[] dateFormats = new String[]{"yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "", "", "", ""};
    private String pattern;

    /**
     * Fixes the print pattern to yyyy-MM-dd whatever the DateTime holds, so toText shows only
     * year, month and day.
     */
    public DateValue(DateTime dateTimeValue) {
        this.setDateTime(dateTimeValue.copy());
        this.pattern = "yyyy-MM-dd";
    }

    /**
     * Rejects null or empty text, then tries the direct parse, and tries the date-and-time split
     * only if that fails. Any path that leaves parsedSuccessfully false ends in ArgumentException
     * naming the input.
     */
    public DateValue(String dateString) {
        if (StringExtensions.isNullOrEmpty(dateString)) {
            throw new ArgumentNullException("dateString");
        }
        boolean parsedSuccessfully = false;
        DateTime dateTimeValue = new DateTime();
        // One-element arrays act as out-parameters: parse writes the date into slot 0 and the
        // pattern into its own slot, and both are copied back afterward.
        DateTime[] dateTimeValueArr = new DateTime[]{dateTimeValue};
        String[] patternArr = new String[]{this.pattern};
        parsedSuccessfully = parse(dateString, dateTimeValueArr, patternArr);
        dateTimeValueArr[0].copyTo(dateTimeValue);
        this.pattern = patternArr[0];
        if (parsedSuccessfully) {
            this.setDateTime(dateTimeValue.copy());
        } else {
            // The fallback runs only for text containing 'T', the separator between date and time
            // in forms such as 2020-05-01T10:30.
            if (StringExtensions.contains(dateString, StringExtensions.repeatChar('T', 1))) {
                String[] parts = StringExtensions.split(dateString, new char[0]);
                // Exactly two parts are required; any other count leaves parsedSuccessfully false
                // and leads to the exception below.
                if (parts.length == 2) {
                    String[] patternString = new String[1];
                    DateTime dateTimeValue1 = new DateTime();
                    DateTime[] dateTimeValueArr1 = new DateTime[]{dateTimeValue1};
                    boolean datePartParsed = parse(parts[0], dateTimeValueArr1, patternString);
                    dateTimeValueArr1[0].copyTo(dateTimeValue1);
                    if (datePartParsed) {
                        // A hyphen in the time part takes a separate branch. It clears the pattern
                        // and parses the text after a further split as an EnumValue; a parse error
                        // there is caught and marks the input as failed.
                        if (StringExtensions.contains(parts[1], StringExtensions.repeatChar('-', 1))) {
                            this.pattern = "";
                            String[] zoneParts = StringExtensions.split(parts[1], new char[0]);
                            if (zoneParts.length == 2) {
                                EnumValue enumValue = new EnumValue();
                                try {
                                    EnumValue enumValue1 = EnumValue.parse(zoneParts[1]);
                                    enumValue1.copyInto(enumValue);
                                } catch (RuntimeException e) {
                                    parsedSuccessfully = false;
                                }
                            }
                        } else {
                            // Without a hyphen, the time part is parsed as an EnumValue, and the
                            // value two getNext steps along is added to the parsed date. No catch
                            // surrounds this parse, so any RuntimeException it throws leaves the
                            // constructor.
                            EnumValue timeValue = EnumValue.parse(parts[1]);
                            this.setDateTime(dateTimeValue1.addValue(timeValue.getNext().getNext()).copy());
                            parsedSuccessfully = true;
                        }
                    }
                }
            }
        }
        if (!parsedSuccessfully) {
            throw new ArgumentException(StringExtensions.format("Invalid date format: {0}", new Object[]{dateString}), "dateString");
        }
    }

    public DateTime getDateTime() {
        return dateTime.copy();
    }

    void setDateTime(DateTime value) {
        dateTime = value.copy();
    }

    @Override
    public String toText() {
        return this.pattern == null ? this.getDateTime().toString() : this.getDateTime().format(this.pattern);
    }

    // Tries each known pattern first, then falls back to a general parse with an empty pattern.
    private boolean parse(String s, DateTime[] result, String[] pattern) {
        // Both out slots are reset first, so a failed parse leaves the default date and a null
        // pattern in them.
        DateTime.defaultDate.copyTo(result[0]);
        pattern[0] = null;
        DateTime dateTimeValue = DateTime.defaultDate.copy();
        for (String currPattern : dateFormats) {
            DateTime[] dateTimeValueArr = new DateTime[]{dateTimeValue};
            // The current culture is passed to every pattern attempt and to the general parse
            // below, so the result can vary with culture settings.
            boolean parsedSuccessfully = DateTime.tryParse(s, currPattern, CultureData.current(), 0, dateTimeValueArr);
            dateTimeValueArr[0].copyTo(dateTimeValue);
            if (parsedSuccessfully) {
                pattern[0] = currPattern;
                dateTimeValue.copyTo(result[0]);
                return true;
            }
        }
        // The general parse runs only after every pattern has failed. Any RuntimeException counts
        // as failure, and success records an empty pattern rather than null.
        try {
            DateTime dateTimeValue1 = DateTime.parseDate(s, CultureData.current(), 128);
            dateTimeValue1.copyTo(dateTimeValue);
        } catch (RuntimeException e) {
            return false;
        }
        pattern[0] = "";
        dateTimeValue.copyTo(result[0]);
        return true;
    }
}
