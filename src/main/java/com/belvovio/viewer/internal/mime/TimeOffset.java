package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.lib.email.mime.platform.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/**
 * Time offset.
 */
class TimeOffset {
    /**
     * Offset in milliseconds.
     */
    private long millis;

    /**
     * Converts time offset to ticks (1 tick == 100 nanosecond).
     *
     * @param timeOffset Time offset or null.
     * @return Ticks (may be negative).
     */
    public static TimeSpan2 toTicks(TimeOffset timeOffset) {
        if (timeOffset == null) {
            return TimeSpan2.ZERO.getDefault();
        }

        return new TimeSpan2(timeOffset.getMillis() * 10000L);
    }

    /**
     * Gets this instance's Milliseconds.
     *
     * @return This instance's Milliseconds.
     */
    public long getMillis() {
        return millis;
    }

    /**
     * Creates a TimeOffset instance from string form.
     *
     * @param timeOffset String form.
     */
    public TimeOffset(String timeOffset) {
        Preconditions.requireNonNull(timeOffset, EncodedStrings.decode(new byte[]{}));

        if (StringHelper.valueEquals(StringHelper.trimChars(timeOffset, new char[]{'0'}), StringHelper.empty)) {
            millis = 0;
            return;
        }

        boolean negative = StringHelper.startsWith(timeOffset, "-");
        if (!negative && !StringHelper.startsWith(timeOffset, "+")) {
            // No sign: treat as positive
            timeOffset = StringHelper.concatStrings(new String[]{"+", timeOffset});
        }

        if (timeOffset.length() < 5) {
            throw new ArgumentException2(StringHelper.concatStrings(new String[]{}));
        }

        // Sign, then two digits each for hours, minutes and optional seconds
        final int S_HOUR_BEGIN = 0, S_HOUR_END = 2;
        final int S_MINUTE_BEGIN = 2, S_MINUTE_END = 4;
        final int S_SECOND_BEGIN = 4, S_SECOND_END = 6;

        millis = 0;
        millis += parseInt(timeOffset, S_HOUR_BEGIN + 1, S_HOUR_END + 1) * 3600000L; // hours

        millis += parseInt(timeOffset, S_MINUTE_BEGIN + 1, S_MINUTE_END + 1) * 60000L; // minutes

        millis += parseInt(timeOffset, S_SECOND_BEGIN + 1, S_SECOND_END + 1) * 1000L; // seconds

        if (negative) {
            millis = -millis;
        }
    }

    /**
     * Creates a TimeOffset instance with the specified time offset.
     *
     * @param milliseconds Time offset in milliseconds.
     */
    public TimeOffset(long milliseconds) {
        // Use floor to round result correctly toward -infinity.
        millis = (long) MathUtils.floor(milliseconds / 1000.0) * 1000L;
    }

    private static int parseInt(String str, int startIndex, int endIndex) {
        if (startIndex >= endIndex) {
            return 0;
        }

        int lastIndex = MathUtils.min(str.length(), endIndex);
        int res = 0;

        for (int i = startIndex; i < lastIndex; i++) {
            res = (res * 10) + (str.charAt(i) - '0');
        }

        return res;
    }

    /**
     * Returns a String that represents the current Object.
     *
     * @return string that represents this time
     */
    @Override
    public String toString() {
        StringBuilderWrapper ret = new StringBuilderWrapper();

        long timeInterval = MathUtils.abs(millis);

        if (millis < 0) {
            ret.appendChar('-');
        } else {
            ret.appendChar('+');
        }

        ret.append(Int64.toStringWithFormat(timeInterval / 3600000L, ""));

        timeInterval = timeInterval % 3600000L;
        ret.append(Int64.toStringWithFormat(timeInterval / 60000L, ""));

        timeInterval = timeInterval % 60000L;
        if (timeInterval > 0) {
            ret.append(Int64.toStringWithFormat(timeInterval / 1000L, ""));
        }

        return ret.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return equalsValue((TimeOffset) obj);
    }

    protected boolean equalsValue(TimeOffset obj) {
        return millis == obj.millis;
    }

    @Override
    public int hashCode() {
        return Int64.computeHashCode(millis);
    }
}
