/*
 * Converts a TextValue2 into a TimeSpan2 plus a sign flag, and back again. When weeks is non-zero,
 * it replaces the day, hour, minute and second fields.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.TimeSpan2;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public class TimeSpanOptions {
    private TimeSpan2 timeSpan = new TimeSpan2();
    private boolean negative;

    TimeSpanOptions(TextValue2 value) {
        ArgumentChecker.requireNonNull(value, decode(new byte[] {}));
        if (value.getWeeks() != 0) {
            // A value with weeks set ignores its other fields, so 2 weeks becomes 14 days, 0
            // hours, 0 minutes and 0 seconds.
            this.timeSpan = new TimeSpan2(value.getWeeks() * 7, 0, 0, 0);
        } else {
            this.timeSpan = new TimeSpan2(value.getDays(), value.getHours(), value.getMinutes(), value.getSeconds());
        }

        this.negative = value.isNegative();
    }

    final TextValue2 toPayload() {
        // The sign is applied to each component separately. With negative set, 1 day 2 hours
        // yields -1, -2, 0, 0.
        int days = !this.negative ? this.timeSpan.getDays() : -this.timeSpan.getDays();
        int hours = !this.negative ? this.timeSpan.getHours() : -this.timeSpan.getHours();
        int minutes = !this.negative ? this.timeSpan.getMinutes() : -this.timeSpan.getMinutes();
        int seconds = !this.negative ? this.timeSpan.getSeconds() : -this.timeSpan.getSeconds();
        return new TextValue2(days, hours, minutes, seconds);
    }
}
