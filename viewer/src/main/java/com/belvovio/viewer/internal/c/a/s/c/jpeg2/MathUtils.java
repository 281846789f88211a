package com.belvovio.viewer.internal.c.a.s.c.jpeg2;

public class MathUtils {
    /**
     * @param value1 Dividend value.
     * @param value2 Divisor value.
     * @return Result of integer division, rounding up.
     */
    public static int ceilDiv(int value1, int value2) {
        // The result is the ceiling only when value1 >= 0, value2 > 0 and the sum fits in an int.
        // For example, ceilDiv(10, 8) = 17 / 8 = 2. A zero divisor throws ArithmeticException.
        return (value1 + value2 - 1) / value2;
    }

    /**
     * @param value  Value to shift.
     * @param amount Number of bits to shift.
     * @return (int) (value &gt;&gt; amount)
     */
    public static int shiftRight(int value, int amount) {
        // This is an arithmetic shift that keeps the sign, so shiftRight(-5, 1) is -3. Java uses
        // only the low 5 bits of amount.
        return value >> amount;
    }

    /**
     * @param value Value to round up.
     * @param unit  Unit value.
     * @return ((value + unit - 1) / unit) * unit;
     */
    public static int roundUp(int value, int unit) {
        // For example, roundUp(10, 8) gives z = 17 and returns 17 - 1 = 16. A unit of zero throws
        // ArithmeticException.
        int z = value + (unit - 1);
        return z - z % unit;
    }
}
