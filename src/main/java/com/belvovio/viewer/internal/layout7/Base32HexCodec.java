/*
 * Converts between non-negative int values and base-32 text whose digits run 0–9 then uppercase
 * A–V, each digit carrying five bits.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;

final class Base32HexCodec {
    private static char[] DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUV".toCharArray();

    /**
     * Reads digits most significant first and returns false on any other character or once the
     * value passes Integer.MAX_VALUE. For example, "1V" gives 1*32+31 = 63, and "" gives 0 with
     * true.
     */
    static boolean decode(String candidate, Cursor value) {
        int charValue;
        // Cleared first so that a rejected string leaves 0 in the cursor.
        value.setValue(0);
        long accumulated = 0l;
        for (int ix = 0; ix < candidate.length(); ix++) {
            if ((charValue = digitValue(candidate.charAt(ix))) == -1) {
                return false;
            }

            if ((accumulated = (accumulated << 5) + charValue) > 2147483647L) {
                return false;
            }
        }

        value.setValue((int) accumulated);
        return true;
    }

    /**
     * Always emits at least one digit, so 0 gives "0"; encode(63, 4) gives "001V".
     */
    static String encode(long number, int minStringLength) {
        StringBuilder builder = new StringBuilder();
        do {
            builder.insert(0, DIGITS[(int) (number % DIGITS.length)]);
        } while ((number /= DIGITS.length) > 0);

        while (builder.length() < minStringLength) {
            builder.insert(0, '0');
        }

        return builder.toString();
    }

    private static int digitValue(char value) {
        if (value >= '0' && value <= '9') {
            return value - '0';
        }

        if (value >= 'A' && value <= 'V') {
            return value - 'A' + 10;
        }

        return -1;
    }
}
