/*
 * Stores the low 12 bits of an integer as a 0/1 array, least significant bit first. It can rebuild
 * the integer from that array, test three fixed bit positions, and order sets by their rebuilt
 * value.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public final class FlagSet implements Comparable<Object> {

    private int[] bits = new int[12];

    /**
     * Stores the low 12 bits of the number, least significant bit first.
     */
    public FlagSet(int number) {
        // Clearing the sign bit keeps every remainder non-negative, and bits above the twelfth are
        // dropped. Example: 3900 stores bits 2, 3, 4, 5, 8, 9, 10 and 11, so the default instance
        // has bits 3, 4 and 9 set; -1 stores all twelve and rebuilds as 4095.
        int dec = number & 0x7fffffff;
        int rem = 0;
        for (int i = 0; i < 12; i++) {
            rem = dec % 2;
            dec /= 2;
            bits[i] = rem;
        }
    }

    public int getValue() {
        int value = 0;
        for (int i = 0, power = 1; i < 12; i++, power *= 2) {
            value += power * bits[i];
        }
        return value;
    }

    public boolean isBit3Set() {
        boolean b = false;

        if (bits[3] == 1) {
            b = true;
        }

        return b;
    }

    public boolean isBit4Set() {
        boolean b = false;

        if (bits[4] == 1) {
            b = true;
        }

        return b;
    }

    public boolean isBit9Set() {
        boolean b = false;

        if (bits[9] == 1) {
            b = true;
        }

        return b;
    }

    @Override
    public int compareTo(Object flags) {
        // Anything the cast helper does not turn into a FlagSet, including null, compares as 1.
        FlagSet right = TypeHelper.as(flags, FlagSet.class);

        if (right == null) {
            return 1;
        }

        return IntParser.compare(right.getValue(), this.getValue());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Equality and hash stay identity-based, independent of the stored bits.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Creates the default instance.
     */
    public static FlagSet createDefault() {
        return new FlagSet(3900);
    }
}
