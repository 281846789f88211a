/*
 * Writes a non-negative int as symbols from a fixed table keyed by 0 to 10, 100, 1000, 10000 and
 * 100000000. formatNumber handles 0 to 19 itself and passes larger values to the recursive
 * formatPart. formatPart writes the quotient by the largest fitting base, then that base's symbol,
 * then the remainder. A nextBase hint makes a skipped place emit the zero symbol.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.SortedDictionary;

import java.util.ArrayList;
import java.util.List;

class ChineseNumerals extends TextFormatter {

    private static final SortedDictionary<Integer, String> digits = new SortedDictionary<Integer, String>();

    private static List<Integer> keyList;

    /**
     * Built once, on first call, from the table's keys in sorted order. formatPart relies on
     * positions in this list: index 11 holds 100 and index 14 holds 100000000.
     */
    private static List<Integer> getKeyList() {
        if (keyList == null) {
            keyList = new ArrayList<Integer>();

            for (int number : digits.getKeys())
                keyList.add(number);
        }

        return keyList;
    }

    static {
        digits.addItem(0, "\u3007");
        digits.addItem(1, "\u4E00");
        digits.addItem(2, "\u4E8C");
        digits.addItem(3, "\u4E09");
        digits.addItem(4, "\u56DB");
        digits.addItem(5, "\u4E94");
        digits.addItem(6, "\u516D");
        digits.addItem(7, "\u4E03");
        digits.addItem(8, "\u516B");
        digits.addItem(9, "\u4E5D");
        digits.addItem(10, "\u5341");
        digits.addItem(100, "\u767E");
        digits.addItem(1000, "\u5343");
        digits.addItem(10000, "\u4E07");
        digits.addItem(100000000, "\u4EBF");
    }

    @Override
    public String formatNumber(int number) {
        if (number <= 10)
            return digits.get_Item(number);

        // Values 11 to 19 omit a leading 1, so 15 gives the 10 symbol followed by the 5 symbol.
        if (number < 20) {
            String tens = digits.get_Item(10);
            String ones = formatPart(number % 10, null);
            return StringUtils.concat(new String[]{tens, ones});
        }

        return formatPart(number, null);
    }

    // nextBase: when the part is smaller than this, a place was skipped and a zero is written first
    private String formatPart(int n, Integer nextBase) {
        // MIN_VALUE makes the nextBase > n checks false for any non-negative n, so no zero is
        // added.
        if (nextBase == null) {
            nextBase = Integer.MIN_VALUE;
        }

        if (n < 10) {
            String part = digits.get_Item(n);
            if (nextBase > n) {
                return StringUtils.concat(new String[]{digits.get_Item(0),
                        part});
            }
            return part;
        }

        // Positions 11 to 14 give bases 10, 100, 1000 and 10000. nextNode is one base smaller and
        // is passed with the remainder, so 105 yields 1, 100, zero, 5, while 110 yields 1, 100, 1,
        // 10.
        for (int i = 11; i < getKeyList().size(); i++) {
            int baseNumber = getKeyList().get(i - 1);

            Integer nextNode = null;

            if (baseNumber >= 100)
                nextNode = getKeyList().get(i - 2);

            if (n < getKeyList().get(i)) {
                int remainder = n % baseNumber;
                int quotient = n / baseNumber;

                String part = formatPart(quotient, null) + digits.get_Item(baseNumber);

                if (remainder != 0)
                    part += formatPart(remainder, nextNode);

                if (nextBase > n)
                    return digits.get_Item(0) + part;
                return part;
            }
        }

        // Values from 100000000 up get past the loop and use the largest base; the remainder gets
        // 10000000 as its hint.
        int remainder = n % 100000000;
        int quotient = n / 100000000;

        String part = StringUtils.concat(new String[]{formatPart(quotient, null), digits.get_Item(100000000)});

        if (remainder != 0) {
            return StringUtils.concat(new String[]{part, formatPart(remainder, 10000000)});
        }

        return part;
    }
}
