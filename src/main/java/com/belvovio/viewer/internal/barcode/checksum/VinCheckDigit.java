/*
 * Computes the check character of a 17-character VIN. Every position except index 8 adds a
 * character value times a fixed positional weight, and the sum modulo 11 becomes the result, with
 * 10 shown as "X". A shared static table gives letter values while digits count as themselves, and
 * calculate returns null for null, blank or wrong-length input.
 */
package com.belvovio.viewer.internal.barcode.checksum;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

class VinCheckDigit implements CheckDigitCalculator {

    private final String input;

    /**
     * Static and filled once in the class initializer, so all instances share the same
     * letter-to-value list, which is only read afterwards.
     */
    private static ArrayList2<VinWeight> weightTable;

    static {
        if (weightTable == null) {
            weightTable = new ArrayList2<VinWeight>();
            weightTable.add(new VinWeight('A', 1));
            weightTable.add(new VinWeight('B', 2));
            weightTable.add(new VinWeight('C', 3));
            weightTable.add(new VinWeight('D', 4));
            weightTable.add(new VinWeight('E', 5));
            weightTable.add(new VinWeight('F', 6));
            weightTable.add(new VinWeight('G', 7));
            weightTable.add(new VinWeight('H', 8));
            // I, O and Q map to 0, and the values drop from 'R' = 9 to 'S' = 2, so a letter's
            // value is not simply its alphabet position modulo 10.
            weightTable.add(new VinWeight('I', 0));
            weightTable.add(new VinWeight('J', 1));
            weightTable.add(new VinWeight('K', 2));
            weightTable.add(new VinWeight('L', 3));
            weightTable.add(new VinWeight('M', 4));
            weightTable.add(new VinWeight('N', 5));
            weightTable.add(new VinWeight('O', 0));
            weightTable.add(new VinWeight('P', 7));
            weightTable.add(new VinWeight('Q', 0));
            weightTable.add(new VinWeight('R', 9));
            weightTable.add(new VinWeight('S', 2));
            weightTable.add(new VinWeight('T', 3));
            weightTable.add(new VinWeight('U', 4));
            weightTable.add(new VinWeight('V', 5));
            weightTable.add(new VinWeight('W', 6));
            weightTable.add(new VinWeight('X', 7));
            weightTable.add(new VinWeight('Y', 8));
            weightTable.add(new VinWeight('Z', 9));
        }
    }

    /**
     * initializes new instance of VIN check digit
     *
     * @param input Input string
     */
    public VinCheckDigit(String input) {
        this.input = input;
    }

    @Override
    public String calculate() {
        if ((input == null) || ("".equals(StringUtils.trim(input)))) {
            return null;
        }
        return computeCheckDigit(input);
    }

    private String computeCheckDigit(String value) {
        // The positional weights cover exactly 17 characters, so any other length returns null
        // rather than indexing past the array.
        if (value.length() != 17) {
            return null;
        }

        int[] weights = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int accumulator = 0;
        // Index 8 holds the check character itself; it is skipped here and also carries weight 0
        // in the table above.
        int checkDigitIndex = 8;
        for (int i = 0; i < value.length(); i++) {
            if (i != checkDigitIndex) {
                int weight = 0;
                // A non-digit that is not in the table, such as a lowercase letter or punctuation,
                // keeps weight 0 and adds nothing to the sum.
                if (!CharHelper.isDigit(value.charAt(i))) {
                    for (VinWeight vinWeight : weightTable) {
                        if (vinWeight.symbol == value.charAt(i)) {
                            weight = vinWeight.weight;
                            break;
                        }
                    }
                } else {
                    weight = (int) value.charAt(i) - 48;
                }
                accumulator += (weight * weights[i]);
            }
        }
        int checkDigit = accumulator % 11;
        // A remainder of 10 returns "X"; a sum of 353 gives 353 % 11 = 1 and returns "1".
        return checkDigit == 10 ? "X" : Int32Utils.toInt32String(checkDigit);
    }

    /**
     * Pairs a letter with its value; the lookup loop reads the public fields directly.
     */
    private static class VinWeight {
        public char symbol;

        public int weight;

        public VinWeight(char symbol, int weight) {
            this.symbol = symbol;
            this.weight = weight;
        }
    }
}
