/*
 * Parses text in one of two fixed layouts into a DateValue: eight characters of hh:mm:ss, which
 * gives the default DateValue plus that time, or nineteen characters of year, month and day joined
 * by '-', then 'T', then hh:mm:ss. parseDate must run first, because for the long form it moves
 * position to 11, and parseTime reads every offset relative to position. Any other length, a wrong
 * separator or a non-digit raises FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.layout6.errors.FormulaException;

class DateParser
{
    private final String text;    
    private int position;
    
    private DateParser(final String text) {
        this.text = text;
    }
    
    private int digit(final int index) {
        return this.digit(index, 1);
    }
    
    /**
     * Reads one decimal digit at position plus index and scales it, so for the text "12:30:05",
     * digit(0, 10) + digit(1) gives 12.
     */
    private int digit(final int index, final int multiplier) {
        final char ch = this.text.charAt(this.position + index);
        if (ch >= '0' && ch <= '9') {
            return (ch - '0') * multiplier;
        }
        throw new FormulaException(StringDecoder.decode(new byte[] {}));
    }
    
    public static DateValue parse(final String text) {
        if (text == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
        }
        return new DateParser(text).parseDateTime();
    }
    
    private void expect(final int index, final char value) {
        if (this.text.charAt(this.position + index) != value) {
            throw new FormulaException(StringDecoder.decode(new byte[] {}));
        }
    }
    
    private DateValue parseDateTime() {
        return this.parseDate().copy().addTicks(this.parseTime());
    }
    
    private DateValue parseDate() {
        if (this.text.length() == 8) {
            return new DateValue();
        }
        if (this.text.length() == 19) {
            this.expect(4, '-');
            this.expect(7, '-');
            this.expect(10, 'T');
            try {
                // Any RuntimeException raised while reading digits or building the DateValue is
                // rethrown as a FormulaException without a message.
                final DateValue result = new DateValue(this.digit(0, 1000) + this.digit(1, 100) + this.digit(2, 10) + this.digit(3), this.digit(5, 10) + this.digit(6), this.digit(8, 10) + this.digit(9));
                this.position = 11;
                return result;
            }
            catch (RuntimeException ex) {
                throw new FormulaException();
            }
        }
        throw new FormulaException(StringDecoder.decode(new byte[] {}));
    }
    
    // time of day in 100-nanosecond ticks
    private long parseTime() {
        this.expect(2, ':');
        this.expect(5, ':');
        final int h = this.digit(0, 10) + this.digit(1);
        final int m = this.digit(3, 10) + this.digit(4);
        final int s = this.digit(6, 10) + this.digit(7);
        if (h < 0 || h >= 24 || m < 0 || m >= 60 || s < 0 || s >= 60) {
            throw new FormulaException();
        }
        // Example: "12:30:05" gives 12 * 36000000000 + 30 * 600000000 + 5 * 10000000 =
        // 450050000000 ticks.
        return h * 36000000000L + m * 600000000L + s * 10000000L;
    }
}
