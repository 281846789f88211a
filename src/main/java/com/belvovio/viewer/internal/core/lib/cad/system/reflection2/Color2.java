/*
 * Holds a signed duration as one long tick count, ten million ticks per second, and derives days,
 * hours, minutes, seconds and fractional totals from it by division and remainder. Every way in,
 * from the constructors and fromParts to fromDays, fromMilliseconds and parse, ends by setting
 * that one field. The add and subtract methods work in BigInteger, so results beyond the long
 * range throw OverflowException2 instead of wrapping. The shared maxValue, minValue and zero
 * instances are tracked by identity, and cloneInto refuses to overwrite them.
 */
package com.belvovio.viewer.internal.core.lib.cad.system.reflection2;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@MarkerAttribute
public class Color2
extends TypedBase
implements Cloneable, Comparable {
    // duration in 100-nanosecond ticks
    private long ticks;
    /**
     * An identity-based set is needed because equals compares ticks; with an ordinary set, any
     * instance holding 0 ticks would count as the read-only zero, and cloneInto would reject it.
     */
    private static final Set<Color2> readOnlyValues;
    public static Color2 maxValue;
    public static Color2 minValue;
    public static Color2 zero;

    public Color2() {
    }

    public Color2(long value) {
        this.ticks = value;
    }

    /**
     * fromParts writes its result through the one-element array, and with throwOnError true a
     * range failure throws ArgumentOutOfRangeException2.
     */
    public Color2(int hours, int minutes, int seconds) {
        long[] ticks = new long[]{this.ticks};
        Color2.fromParts(0, hours, minutes, seconds, 0, true, ticks);
        this.ticks = ticks[0];
    }

    public Color2(int days, int hours, int minutes, int seconds) {
        long[] ticks = new long[]{this.ticks};
        Color2.fromParts(days, hours, minutes, seconds, 0, true, ticks);
        this.ticks = ticks[0];
    }

    /**
     * Builds ticks by nesting the units as ((h*3600 + m*60 + s)*1000 + ms)*10000, so h=1, m=2, s=3
     * gives 37,230,000,000 ticks. It then adds d times 864,000,000,000 ticks per day. If that
     * addition wraps, it returns false, or throws when throwOnError is set.
     */
    static boolean fromParts(int d, int h, int m, int s, int ms, boolean throwOnError, long[] ticks) {
        long num2 = (((long)h * 3600 + (long)m * 60 + s) * 1000L + (long)ms) * 10000L;
        boolean flag = false;
        // Cleared first so that a failed call leaves 0 in the caller's slot.
        ticks[0] = 0L;
        // adding the day ticks must not wrap around
        if (d > 0) {
            long num = 864000000000L * (long)d;
            if (num2 < 0L) {
                long num3 = num2;
                num2 += num;
                if (num3 > num2) {
                    flag = true;
                }
            } else {
                // A non-negative total plus positive day ticks can only wrap by turning negative.
                num2 += num;
                if (num2 < 0L) {
                    flag = true;
                }
            }
        } else if (d < 0) {
            long num4 = 864000000000L * (long)d;
            if (num2 <= 0L) {
                // A non-positive total plus negative day ticks can only wrap by turning positive.
                num2 += num4;
                if (num2 > 0L) {
                    flag = true;
                }
            } else {
                long num6 = num2;
                num2 += num4;
                if (num2 > num6) {
                    flag = true;
                }
            }
        }
        if (flag) {
            if (throwOnError) {
                throw new ArgumentOutOfRangeException2("The timespan is too big or too small.");
            }
            return false;
        }
        ticks[0] = num2;
        return true;
    }

    /**
     * Java division truncates toward zero, so for a negative span each component getter returns
     * zero or below: -1.5 days gives days -1 and hours -12.
     */
    public int getDays() {
        return (int)(this.ticks / 864000000000L);
    }

    public int getHours() {
        // The remainder within the day is divided by 36,000,000,000 ticks per hour, and the minute
        // and second getters repeat this with the next smaller unit.
        return (int)(this.ticks % 864000000000L / 36000000000L);
    }

    public int getMinutes() {
        return (int)(this.ticks % 36000000000L / 600000000L);
    }

    public int getSeconds() {
        return (int)(this.ticks % 600000000L / 10000000L);
    }

    public long getTicks() {
        return this.ticks;
    }

    public double getTotalDays() {
        return (double)this.ticks / 864000000000.0;
    }

    public double getTotalMilliseconds() {
        return (double)this.ticks / 10000.0;
    }

    public double getTotalSeconds() {
        return (double)this.ticks / 1.0E7;
    }

    /**
     * The sum is formed in BigInteger and checked against the long range, so overflow throws
     * instead of wrapping; neither operand changes.
     */
    public Color2 add(Color2 ts) {
        BigInteger num1 = BigInteger.valueOf(ts.getTicks());
        BigInteger num = num1.add(BigInteger.valueOf(this.ticks));
        if (num.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 || num.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
            throw new OverflowException2("Resulting timespan is too big.");
        }
        return new Color2(num.longValue());
    }

    public static int compare(Color2 t1, Color2 t2) {
        if (t1.ticks < t2.ticks) {
            return -1;
        }
        if (t1.ticks > t2.ticks) {
            return 1;
        }
        return 0;
    }

    /**
     * A null argument sorts before every value, giving 1.
     */
    public int compareToValue(Color2 value) {
        if (value == null) {
            return 1;
        }
        return Color2.compare(this.copy(), value.copy());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Color2)) {
            return false;
        }
        Color2 ts = (Color2)obj;
        return this.ticks == ts.ticks;
    }

    public static boolean areEqual(Color2 left, Color2 right) {
        return left.ticks == right.ticks;
    }

    public static Color2 fromDays(double value) {
        return Color2.fromScaled(value, 864000000000L);
    }

    public static Color2 fromMilliseconds(double value) {
        return Color2.fromScaled(value, 10000L);
    }

    /**
     * Converts through whole milliseconds: scale is ticks per unit, so scale/10000 is milliseconds
     * per unit. The product is rounded half up (BigDecimal mode 4) and multiplied back by 10000.
     * For example, fromDays(0.5) gives 43,200,000 ms and 432,000,000,000 ticks, while
     * fromMilliseconds(1.4) rounds to 1 ms, or 10,000 ticks.
     */
    private static Color2 fromScaled(double value, long scale) {
        // NaN is reported as an argument error, while infinities fall to the overflow check below.
        if (DoubleUtils.isNaN(value)) {
            throw new ArgumentException2("Value cannot be NaN.", "value");
        }
        if (DoubleUtils.isNegativeInfinity(value) || DoubleUtils.isPositiveInfinity(value) || value < (double)Color2.minValue.getTicks() || value > (double)Color2.maxValue.getTicks()) {
            throw new OverflowException2("Outside range [MinValue,MaxValue]");
        }
        BigDecimal num = BigDecimal.valueOf(value * (double)(scale / 10000L));
        BigDecimal num2 = num.setScale(0, 4).multiply(BigDecimal.valueOf(10000L));
        // Checked in BigDecimal before longValue, which would otherwise drop high-order bits
        // without error.
        if (num2.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0 || num2.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0) {
            throw new OverflowException2("Resulting timespan is too big.");
        }
        return new Color2(num2.longValue());
    }

    public static Color2 fromTicks(long value) {
        return new Color2(value);
    }

    @Override
    public int hashCode() {
        return CadHandleFactory.hashOf(this.ticks);
    }

    /**
     * Parses with noThrow false, so malformed text throws FormatException2 and out-of-range parts
     * throw OverflowException2. The parsed value is copied into a fresh instance.
     */
    public static Color2 parse(String s) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }
        Color2 ts = new Color2();
        Parser parser = new Parser(s);
        Color2[] result = new Color2[]{ts};
        parser.tryParse(false, result);
        result[0].cloneInto(ts);
        return ts;
    }

    public Color2 subtract(Color2 ts) {
        BigInteger num1 = BigInteger.valueOf(this.ticks);
        BigInteger num = num1.subtract(BigInteger.valueOf(ts.getTicks()));
        if (num.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0 || num.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
            throw new OverflowException2("Resulting timespan is too big.");
        }
        return new Color2(num.longValue());
    }

    @Override
    public String toString() {
        // Writes [-][d.]hh:mm:ss[.fffffff], printing the sign once and each component as an
        // absolute value because every getter carries the sign. For example, 1 day, 2 h, 3 min and
        // 4.5 s prints as "1.02:03:04.5000000".
        StringBuilderWrapper builderWrapper = new StringBuilderWrapper(14);
        if (this.ticks < 0L) {
            builderWrapper.append('-');
        }
        if (this.getDays() != 0) {
            builderWrapper.append(Math.abs(this.getDays()));
            builderWrapper.append('.');
        }
        builderWrapper.append(IntFormatter.format(Math.abs(this.getHours()), "D2"));
        builderWrapper.append(':');
        builderWrapper.append(IntFormatter.format(Math.abs(this.getMinutes()), "D2"));
        builderWrapper.append(':');
        builderWrapper.append(IntFormatter.format(Math.abs(this.getSeconds()), "D2"));
        // Ticks below one second, from 0 to 9,999,999, padded to seven digits.
        int num = (int)Math.abs(this.ticks % 10000000L);
        if (num != 0) {
            builderWrapper.append('.');
            builderWrapper.append(IntFormatter.format(num, "D7"));
        }
        return builderWrapper.toString();
    }

    /**
     * Null in either operand yields null instead of throwing, and the right operand is copied
     * before the instance add.
     */
    public static Color2 add(Color2 t1, Color2 t2) {
        if (t1 == null || t2 == null) {
            return null;
        }
        return t1.add(t2.copy());
    }

    /**
     * Returns false when either side is null, so with a null operand neither greaterThan nor
     * lessThan holds.
     */
    public static boolean greaterThan(Color2 t1, Color2 t2) {
        if (t1 == null || t2 == null) {
            return false;
        }
        return t1.ticks > t2.ticks;
    }

    public static boolean lessThan(Color2 t1, Color2 t2) {
        if (t1 == null || t2 == null) {
            return false;
        }
        return t1.ticks < t2.ticks;
    }

    public static Color2 subtract(Color2 t1, Color2 t2) {
        if (t1 == null || t2 == null) {
            return null;
        }
        return t1.subtract(t2.copy());
    }

    /**
     * Read-only status is checked by identity on the destination only, so the shared constants can
     * be copied from but not overwritten.
     */
    public void cloneInto(Color2 dest) {
        if (readOnlyValues.contains(dest)) {
            throw new InvalidOperationException2("Cannot clone into read-only value");
        }
        dest.ticks = this.ticks;
    }

    public Color2 copy() {
        Color2 ts = new Color2();
        this.cloneInto(ts);
        return ts;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static double toMillisecondsOrZero(Color2 ts) {
        if (ts == null) {
            return 0.0;
        }
        return ts.getTotalMilliseconds();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        this.cloneInto((Color2)o);
    }

    /**
     * A null argument passes through the cast and compares as 1 in compareToValue.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareToValue((Color2)o);
    }

    static {
        // The set must exist before the three constants are added to it.
        readOnlyValues = Collections.newSetFromMap(new IdentityHashMap());
        maxValue = new Color2(Long.MAX_VALUE);
        minValue = new Color2(Long.MIN_VALUE);
        zero = new Color2(0L);
        readOnlyValues.addAll(Arrays.asList(maxValue, minValue, zero));
    }

    /**
     * A single-use cursor over one string: the readers advance pos and record problems in error,
     * and only validateTime and tryParse turn those into exceptions or a false result.
     */
    private static class Parser {
        private String input;
        private int pos = 0;
        private int length;
        private int error;

        public Parser(String input) {
            this.input = input;
            this.length = this.input.length();
        }

        public boolean isAtEnd() {
            return this.pos >= this.length;
        }

        private void skipWhitespace() {
            while (!this.isAtEnd() && CharHelper.isWhiteSpaceAt(this.input, this.pos)) {
                ++this.pos;
            }
        }

        private boolean readSign() {
            boolean negative = false;
            if (!this.isAtEnd() && this.input.charAt(this.pos) == '-') {
                negative = true;
                ++this.pos;
            }
            return negative;
        }

        /**
         * Accumulates decimal digits ('0' is 48) until a non-digit appears. A value above
         * Integer.MAX_VALUE records overflow and stops with pos on that digit. No digits at all is
         * a format error unless tryRead is set, and tryRead at the end returns 0.
         */
        private int readInt(boolean tryRead) {
            if (tryRead && this.isAtEnd()) {
                return 0;
            }
            long num = 0L;
            int count = 0;
            while (!this.isAtEnd() && CharHelper.isDecimalDigitAt(this.input, this.pos)) {
                num = num * 10L + (long)this.input.charAt(this.pos) - 48L;
                if (num > Integer.MAX_VALUE) {
                    this.setError(2);
                    break;
                }
                ++this.pos;
                ++count;
            }
            if (!tryRead && count == 0) {
                this.setError(1);
            }
            return (int)num;
        }

        private boolean readDot() {
            if (this.isAtEnd()) {
                return false;
            }
            if (this.input.charAt(this.pos) == '.') {
                ++this.pos;
                return true;
            }
            return false;
        }

        private void readColon(boolean optional) {
            // Reaching the end is accepted, so only a different character raises an error, and
            // only when optional is false.
            if (this.isAtEnd()) {
                return;
            }
            if (this.input.charAt(this.pos) == ':') {
                ++this.pos;
            } else if (!optional) {
                this.setError(1);
            }
        }

        /**
         * Reads at most seven digits, the first worth 1,000,000 ticks and each next one a tenth of
         * that, so ".25" gives 2,500,000 ticks. An eighth digit stays unread and then fails the
         * trailing-input check. A dot with no digits is a format error.
         */
        private long readFraction() {
            long result = 1000000L;
            long fraction = 0L;
            boolean hasNumber = false;
            while (result > 0L) {
                if (this.isAtEnd() || !CharHelper.isDecimalDigitAt(this.input, this.pos)) break;
                hasNumber = true;
                fraction += result * (long)(this.input.charAt(this.pos) - 48);
                ++this.pos;
                result /= 10L;
            }
            if (!hasNumber) {
                this.setError(1);
            }
            return fraction;
        }

        // keeps only the first error: 1 = bad format, 2 = overflow
        private void setError(int value) {
            if (this.error != 0) {
                return;
            }
            this.error = value;
        }

        /**
         * Overflow, meaning a recorded error 2 or an hour, minute or second out of range, takes
         * precedence over a format error; days are not limited here.
         */
        private boolean validateTime(int hours, int minutes, int seconds, boolean noThrow) {
            if (this.error == 2 || hours > 23 || minutes > 59 || seconds > 59) {
                if (noThrow) {
                    return false;
                }
                throw new OverflowException2("Invalid time data.");
            }
            if (this.error == 1) {
                if (noThrow) {
                    return false;
                }
                throw new FormatException2("Invalid format for TimeSpan.Parse.");
            }
            return true;
        }

        public boolean tryParse(boolean noThrow, Color2[] result) {
            int days = 0;
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            // Resetting through cloneInto means result[0] must not be one of the read-only
            // constants.
            Color2.zero.cloneInto(result[0]);
            this.skipWhitespace();
            boolean negative = this.readSign();
            // The first number counts as days only if a dot follows. Otherwise, when more input
            // remains, it becomes hours, so "02:30" yields 2 hours 30 minutes while a lone "5"
            // stays 5 days.
            days = this.readInt(false);
            if (this.readDot()) {
                hours = this.readInt(true);
            } else if (!this.isAtEnd()) {
                hours = days;
                days = 0;
            }
            this.readColon(false);
            // Seconds are read only when the minutes step consumed at least one digit.
            int oldCount = this.pos;
            minutes = this.readInt(true);
            if (oldCount < this.pos) {
                this.readColon(true);
                seconds = this.readInt(true);
            }
            long fraction = 0L;
            if (this.readDot()) {
                fraction = this.readFraction();
            }
            this.skipWhitespace();
            if (!this.isAtEnd()) {
                this.setError(1);
            }
            if (!this.validateTime(hours, minutes, seconds, noThrow)) {
                return false;
            }
            long ticksFromParts = 0L;
            long[] longResult = new long[]{ticksFromParts};
            // Day overflow is reported by return value here and thrown below when noThrow is false.
            boolean failed = !Color2.fromParts(days, hours, minutes, seconds, 0, false, longResult);
            ticksFromParts = longResult[0];
            if (failed) {
                if (noThrow) {
                    return false;
                }
                throw new OverflowException2();
            }
            long ticks = 0L;
            BigInteger fractionNum = BigInteger.valueOf(fraction);
            BigInteger ticksFromPartsNum = BigInteger.valueOf(ticksFromParts);
            // The sign applies to the whole magnitude, so the fraction is subtracted for negative
            // input: "-1:00:00.5" gives -36,000,000,000 - 5,000,000 = -36,005,000,000 ticks.
            BigInteger ticksNum = negative ? ticksFromPartsNum.negate().subtract(fractionNum) : ticksFromPartsNum.add(fractionNum);
            if (ticksNum.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 || ticksNum.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
                if (noThrow) {
                    return false;
                }
                throw new OverflowException2();
            }
            ticks = ticksNum.longValue();
            result[0] = new Color2(ticks);
            return true;
        }
    }
}
