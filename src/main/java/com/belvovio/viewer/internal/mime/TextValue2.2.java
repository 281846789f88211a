/*
 * Duration held as a sign flag plus separate week, day, hour, minute and second counts. It can be
 * built by tokenising duration text, from four signed components, or from the gap between two
 * DateTimes. toString writes it back in a P…T… form, while equality, hashing and ordering compare
 * the fields one by one. Fields are assigned only in the constructors and in applyToken, which
 * only the text constructor calls.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.mime.common.TimeSpan;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.system.collections.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class TextValue2 implements Comparable {
    private boolean negative;
    private int weeks;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * applyToken reads positions 0 and 1 as the sign and positions 3, 4, 6, 7 and 8 as the week,
     * day, hour, minute and second units. Tokens at positions 2 and 5, or not in the map at all,
     * change nothing.
     */
    private static final ChoiceMap UNSIGNED_TOKENS = new ChoiceMap("+", "-", "", "", "", "", "", "", "");

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isNegative() {
        return negative;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getWeeks() {
        return weeks;
    }

    public TextValue2(String value) {
        negative = false;
        weeks = 0;
        days = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;

        String oldToken = null;
        final DelimitedTokenizer st = new DelimitedTokenizer(value, XorStrings.decode(new byte[] {}), true);

        // a unit token applies to the number read just before it
        while (st.hasMoreTokens()) {
            // The previous token is kept so that a unit token can parse the number read just
            // before it. For example, a number token "5" matches no case; the day-unit token that
            // follows then sets days to 5.
            String previousToken = oldToken;
            oldToken = st.nextToken();
            // The current token goes in as oldToken, which is switched on, and the earlier token
            // goes in as token, which is parsed. A unit at the very start has a null predecessor
            // and is skipped. A trailing number with no unit after it is never applied.
            applyToken(oldToken, previousToken);
        }
    }

    public TextValue2(int days, int hours, int minutes, int seconds) {
        // Mixed signs are rejected. For example, (1, -2, 0, 0) throws, while (0, -2, 0, -5) stores
        // hours 2 and seconds 5 with negative set. All zeros give a non-negative zero duration.
        if (!(days >= 0 && hours >= 0 && minutes >= 0 && seconds >= 0) && !(days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0))
            throw new ArgumentException2(XorStrings.decode(new byte[] {}));

        this.weeks = 0;
        this.days = MathUtils.abs(days);
        this.hours = MathUtils.abs(hours);
        this.minutes = MathUtils.abs(minutes);
        this.seconds = MathUtils.abs(seconds);
        this.negative = days < 0 || hours < 0 || minutes < 0 || seconds < 0;
    }

    public TextValue2(DateTime minuend, DateTime subtrahend) {
        // The sign is set when minuend is later than subtrahend.
        negative = minuend.compareTo(subtrahend.copy()) > 0;

        if (negative) {
            DateTime temp = minuend.copy();
            subtrahend.assign((minuend));
            temp.assign((subtrahend));
        }

        TimeSpan span = DateTime.difference(subtrahend, minuend).toTimeSpan();
        days = span.getDays();
        hours = span.getHours();
        minutes = span.getMinutes();
        seconds = span.getSeconds();
        // Days keep the full count and weeks are derived from it. For example, 15 days stores days
        // 15 and weeks 2, and toString then prints only the weeks.
        weeks = span.getDays() / 7;
    }

    private void applyToken(String oldToken, String token) {
        switch (UNSIGNED_TOKENS.indexOf(oldToken)) {
            case 3:
                if (token != null) weeks = Int32.parse(token);
                break;
            case 4:
                if (token != null) days = Int32.parse(token);
                break;

            case 6:
                if (token != null) hours = Int32.parse(token);
                break;
            case 7:
                if (token != null) minutes = Int32.parse(token);
                break;

            case 8:
                if (token != null) seconds = Int32.parse(token);
                break;
            case 1:
                negative = true;
                break;

            case 0:
                negative = false;
                break;
        }
    }

    final DateTime addTo(final DateTime date) {
        TimeSpan span = new TimeSpan(days, hours, minutes, seconds);
        return isNegative() ? DateTime.add(date, span) : DateTime.subtract(date, span);
    }

    @Override
    public String toString() {
        final StringBuilderWrapper result = new StringBuilderWrapper();

        // (char) 45 is '-' and (char) 80 is 'P'. The sign, when present, comes before the 'P'.
        if (negative) result.appendChar((char) 45);

        result.appendChar((char) 80);
        // With any weeks, the day and time parts are left out entirely, so the output is just the
        // sign, 'P', the count and 'W'.
        if (weeks > 0) {
            result.appendInt(weeks);
            result.appendChar((char) 87);
        } else {
            if (days > 0) {
                result.appendInt(days);
                result.appendChar((char) 68);
            }
            // A 'T' (84) appears only when some time part is nonzero. Then H (72), M (77) and S
            // (83) follow only for their own nonzero counts.
            if (hours > 0 || minutes > 0 || seconds > 0) {
                result.appendChar((char) 84);
                if (hours > 0) {
                    result.appendInt(hours);
                    result.appendChar((char) 72);
                }

                if (minutes > 0) {
                    result.appendInt(minutes);
                    result.appendChar((char) 77);
                }

                if (seconds > 0) {
                    result.appendInt(seconds);
                    result.appendChar((char) 83);
                }
            }

            // Weeks are 0 in this branch, so the check catches an all-zero duration and appends a
            // fixed suffix instead of leaving the text ending at 'P'.
            if (hours + minutes + seconds + days + weeks == 0) {
                result.append(XorStrings.decode(new byte[] {}));
            }
        }
        return result.toString();
    }

    public int compareDuration(final TextValue2 other) {
        if (other == null) return 1;
        // A sign mismatch returns Integer.MAX_VALUE when this value is negative and
        // Integer.MIN_VALUE otherwise. Same-sign values are then compared by magnitude only, field
        // by field from weeks down to seconds.
        if (isNegative() != other.isNegative())
            return isNegative() ? Integer.MAX_VALUE : Integer.MIN_VALUE;

        if (getWeeks() != other.getWeeks())
            return getWeeks() - other.getWeeks();
        if (getDays() != other.getDays())
            return getDays() - other.getDays();
        if (getHours() != other.getHours())
            return getHours() - other.getHours();
        if (getMinutes() != other.getMinutes())
            return getMinutes() - other.getMinutes();

        return getSeconds() - other.getSeconds();
    }

    protected boolean equalsDuration(final TextValue2 obj) {
        return negative == obj.negative
                && days == obj.days
                && weeks == obj.weeks
                && hours == obj.hours
                && minutes == obj.minutes
                && seconds == obj.seconds;
    }

    @Override
    public boolean equals(Object obj) {

        // Equality requires the exact same runtime type, so an instance of a subclass never equals
        // a plain TextValue2.
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) return false;

        return equalsDuration((TextValue2) obj);
    }

    @Override
    public int hashCode() {
        // The sign is not part of the hash, so a duration and its negation share a hash code.
        // Equal values still hash alike because equalsDuration compares every field.
        return Int32.toInt32(getWeeks()) + Int32.toInt32(getDays()) + Int32.toInt32(getHours()) + Int32.toInt32(getMinutes()) + Int32.toInt32(getSeconds());
    }

    public static boolean areEqual(final TextValue2 left, final TextValue2 right) {
        // Two nulls are equal and one null against a value is unequal. Only two non-null values
        // reach the field comparison.
        if (ObjectHelper.referenceEquals(left, null))
            return ObjectHelper.referenceEquals(right, null);

        if (ObjectHelper.referenceEquals(right, null))
            return ObjectHelper.referenceEquals(left, null);

        return left.equalsDuration(right);
    }

    @Override
    public int compareTo(Object obj) {
        // A null argument yields 1 via compareDuration. An object of another type fails at the
        // cast.
        return compareDuration((TextValue2) obj);
    }
}
