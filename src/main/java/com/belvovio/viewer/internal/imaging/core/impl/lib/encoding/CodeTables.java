/*
 * Holds static lookup data and two check-symbol encoders over GF(32). The static initializer fills
 * alphabets keyed by the letters F, L, N and S, adds six nine-letter patterns written in those
 * same letters, and builds two disjoint lists that together hold every number from 1 to 62.
 * encodeCheckSeven and encodeCheckSix each build a GF(32) multiplication table, divide the input
 * symbols by a fixed divisor polynomial and return the 7 or 6 remainder symbols. The BigInteger
 * constants and ParameterSet carry data only, with no logic of their own.
 */
package com.belvovio.viewer.internal.imaging.core.impl.lib.encoding;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;

import java.math.BigInteger;

public class CodeTables {
    /**
     * Maps each letter used in patterns to a string of characters.
     */
    public static Dictionary2<Character, String> alphabets = new Dictionary2<>();
    public static ArrayList2<String> patterns = new ArrayList2<>();
    public static ArrayList2<Integer> firstSet = new ArrayList2<>();
    public static ArrayList2<Integer> secondSet = new ArrayList2<>();

    static {
        alphabets.insert('F',"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        alphabets.insert('L',"ABDEFGHJLNPQRSTUWXYZ");
        alphabets.insert('N',"0123456789");
        alphabets.insert('S'," ");

        // Every pattern has nine letters, and each letter is a key of alphabets.
        patterns.add("FNFNLLNLS");
        patterns.add("FFNNLLNLS");
        patterns.add("FFNNNLLNL");
        patterns.add("FFNFNLLNL");
        patterns.add("FNNLLNLSS");
        patterns.add("FNNNLLNLS");

        // firstSet holds the values in 1..62 with an odd number of one bits (7 = 111 is here) and
        // secondSet those with an even number (3 = 11 is there), so the two lists split 1..62 with
        // no overlap.
        firstSet.add(1);
        firstSet.add(2);
        firstSet.add(4);
        firstSet.add(7);
        firstSet.add(8);
        firstSet.add(11);
        firstSet.add(13);
        firstSet.add(14);
        firstSet.add(16);
        firstSet.add(19);
        firstSet.add(21);
        firstSet.add(22);
        firstSet.add(25);
        firstSet.add(26);
        firstSet.add(28);
        firstSet.add(31);
        firstSet.add(32);
        firstSet.add(35);
        firstSet.add(37);
        firstSet.add(38);
        firstSet.add(41);
        firstSet.add(42);
        firstSet.add(44);
        firstSet.add(47);
        firstSet.add(49);
        firstSet.add(50);
        firstSet.add(52);
        firstSet.add(55);
        firstSet.add(56);
        firstSet.add(59);
        firstSet.add(61);
        firstSet.add(62);

        secondSet.add(3);
        secondSet.add(5);
        secondSet.add(6);
        secondSet.add(9);
        secondSet.add(10);
        secondSet.add(12);
        secondSet.add(15);
        secondSet.add(17);
        secondSet.add(18);
        secondSet.add(20);
        secondSet.add(23);
        secondSet.add(24);
        secondSet.add(27);
        secondSet.add(29);
        secondSet.add(30);
        secondSet.add(33);
        secondSet.add(34);
        secondSet.add(36);
        secondSet.add(39);
        secondSet.add(40);
        secondSet.add(43);
        secondSet.add(45);
        secondSet.add(46);
        secondSet.add(48);
        secondSet.add(51);
        secondSet.add(53);
        secondSet.add(54);
        secondSet.add(57);
        secondSet.add(58);
        secondSet.add(60);
    }

    /**
     * Every entry of bits must lie in 0..31 because it indexes the multiplication table; an empty
     * array yields seven zeros. The table is rebuilt on each call.
     */
    public static int[] encodeCheckSeven(int[] bits) {
        // multiplication table over GF(32) with the polynomial 37
        int[][] tables = new int[32][32];
        // Row 0 is all zeros and row 1 is the identity; the loop below fills the other 30 rows.
        for (int i = 0; i < 32; i++) {
            tables[0][i] = 0;
            tables[1][i] = i;
        }
        int valueR = 1;
        int size = 32;
        int prim = 37;
        // valueR walks the powers of 2 in the field, and each new row is the previous row times 2
        // reduced by 37. For example, 16*2 = 32 leaves the field and 32 XOR 37 = 5, so row 5 is
        // row 16 doubled and reduced.
        for (int i = 1; i < size; i++) {
            int previous = valueR;
            valueR *= 2;
            if (valueR >= size) valueR = valueR ^ prim;
            for (int j = 0; j < size; j++) {
                tables[valueR][j] = tables[previous][j] * 2;
                if (tables[valueR][j] >= size) tables[valueR][j] = tables[valueR][j] ^ prim;
            }
        }
        // Divisor coefficients run from lowest degree at index 0 to the leading 1 at index 7; only
        // indices 0..6 enter the division.
        int[] primes = new int[8];
        primes[7] = 1;
        primes[6] = 5;
        primes[5] = 9;
        primes[4] = 5;
        primes[3] = 26;
        primes[2] = 17;
        primes[1] = 25;
        primes[0] = 22;

        // Input is stored reversed above seven zero slots, so bits[0] becomes the highest-degree
        // coefficient; with three symbols, source[9]=bits[0], source[8]=bits[1] and
        // source[7]=bits[2].
        int[] source = new int[7 + bits.length];
        for (int k = 7; k < source.length; k++) {
            source[k] =  bits[source.length-k-1];
        }
        // polynomial division yielding the check symbols
        for (int k = bits.length-1; k >= 0; k--) {
            // Each step multiplies the divisor by the current leading symbol source[k+7] and XORs
            // the product into the seven positions below it, since addition in GF(32) is XOR.
            for (int j = 0; j < 7; j++) {
                source[k+j] = source[k+j] ^ tables[primes[j]][source[k+7]];
            }
        }
        // The remainder is read back reversed, so result[0] is its highest-degree symbol.
        int[] result = new int[7];
        for (int k = 0; k < 7; k++) {
            result[6-k] = source[k];
        }

        return result;
    }

    /**
     * Same procedure as encodeCheckSeven with a degree-six divisor, returning six symbols; an
     * empty input yields six zeros.
     */
    public static int[] encodeCheckSix(int[] bits) {
        // multiplication table over GF(32) with the polynomial 37
        int[][] tables = new int[32][32];
        for (int i = 0; i < 32; i++) {
            tables[0][i] = 0;
            tables[1][i] = i;
        }
        int valueR = 1;
        int size = 32;
        int prim = 37;
        for (int i = 1; i < size; i++) {
            int previous = valueR;
            valueR *= 2;
            if (valueR >= size) valueR = valueR ^ prim;

            for (int j = 0; j < size; j++) {
                tables[valueR][j] = tables[previous][j] * 2;
                if (tables[valueR][j] >= size) tables[valueR][j] = tables[valueR][j] ^ prim;
            }
        }
        // Coefficients run from lowest degree first to the leading 1 at index 6, which the
        // division loop never reads.
        int[] primes = new int[7];
        primes[6] = 1;
        primes[5] = 17;
        primes[4] = 26;
        primes[3] = 30;
        primes[2] = 27;
        primes[1] = 30;
        primes[0] = 24;

        int[] source = new int[6 + bits.length];
        for (int k = 6; k < source.length; k++) {
            source[k] =  bits[source.length-k-1];
        }
        // polynomial division yielding the check symbols
        for (int k = bits.length-1; k >= 0; k--) {
            for (int j = 0; j < 6; j++) {
                source[k+j] = source[k+j] ^ tables[primes[j]][source[k+6]];
            }
        }
        int[] result = new int[6];
        for (int k = 0; k < 6; k++) {
            result[5-k] = source[k];
        }

        return result;
    }

    public static final BigInteger scaleLarge = BigInteger.valueOf(140608000000L);
    public static final BigInteger scaleMedium = BigInteger.valueOf(54080000000L);
    public static final BigInteger scaleSmall = BigInteger.valueOf(5408000000L);
    public static final BigInteger scaleTiny = BigInteger.valueOf(208000000L);

    /**
     * Mutable holder for five ints and a BigInteger; the ints start at 0 and value starts as null
     * until set.
     */
    public static class ParameterSet {
        private int first;
        private int second;
        private int third;
        private int fourth;
        private int fifth;

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getThird() {
            return third;
        }

        public void setThird(int third) {
            this.third = third;
        }

        public int getFourth() {
            return fourth;
        }

        public void setFourth(int fourth) {
            this.fourth = fourth;
        }

        public int getFifth() {
            return fifth;
        }

        public void setFifth(int fifth) {
            this.fifth = fifth;
        }

        private BigInteger value;

        public BigInteger getValue() {
            return value;
        }

        public void setValue(BigInteger value) {
            this.value = value;
        }
    }
}
