/*
 * Builds fixed lookup tables between integer indexes and byte codes, each as a new BiDictionary
 * per call. Several tables are the key-value swap of another: H of G, J of I, L of K, N of M. B
 * through F each invert a different subset of A's entries. Because many keys share one value,
 * looking up a shared value in reverse only resolves when a partial reverse table is chosen. The
 * numbers have no meaning in this code beyond these pairings.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;

class CodeTables {

    /**
     * Covers every index from 0 to 26. Several indexes share a byte; for example 2, 6, 12, 14 and
     * 18 all map to 1. So this table cannot be inverted as a whole, and the B to F tables each
     * reverse only a slice of it.
     */
    public static BiDictionary<Integer, Byte> createIndexToByteMapA() {
        BiDictionary<Integer, Byte> map = new BiDictionary<>();
        // Index 0 is the only entry with a negative byte, and no table in this class maps that
        // byte back to 0.
        map.put(0, (byte) -1);
        map.put(1, (byte) 0);
        map.put(2, (byte) 1);
        map.put(3, (byte) 2);
        map.put(4, (byte) 3);
        map.put(5, (byte) 14);
        map.put(6, (byte) 1);
        map.put(7, (byte) 4);
        map.put(8, (byte) 5);
        map.put(9, (byte) 6);
        map.put(10, (byte) 7);
        map.put(11, (byte) 14);
        map.put(12, (byte) 1);
        map.put(13, (byte) 0);
        map.put(14, (byte) 1);
        map.put(15, (byte) 2);
        map.put(16, (byte) 3);
        map.put(17, (byte) 0);
        map.put(18, (byte) 1);
        map.put(19, (byte) 8);
        map.put(20, (byte) 9);
        map.put(21, (byte) 10);
        map.put(22, (byte) 12);
        map.put(23, (byte) 12);
        map.put(24, (byte) 13);
        map.put(25, (byte) 8);
        map.put(26, (byte) 15);
        return map;
    }



    /**
     * Inverts A's entries for indexes 1 to 10, 19 and 26. Byte 1 is put twice, first with 2 and
     * then with 6, because A maps both indexes to 1. Which of the two a lookup on 1 returns
     * depends on how BiDictionary.put handles a key that is already present.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapB() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 1);
        map.put((byte) 1, 2);
        map.put((byte) 2, 3);
        map.put((byte) 3, 4);
        map.put((byte) 14, 5);
        map.put((byte) 1, 6);
        map.put((byte) 4, 7);
        map.put((byte) 5, 8);
        map.put((byte) 6, 9);
        map.put((byte) 7, 10);
        map.put((byte) 15, 26);
        map.put((byte) 8, 19);
        return map;
    }


    /**
     * Inverts A's entries for indexes 1 to 10, but resolves byte 1 only to index 6. Unlike B, it
     * has no entries for 19 or 26.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapC() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 1);
        map.put((byte) 1, 6);
        map.put((byte) 2, 3);
        map.put((byte) 3, 4);
        map.put((byte) 14, 5);
        map.put((byte) 4, 7);
        map.put((byte) 5, 8);
        map.put((byte) 6, 9);
        map.put((byte) 7, 10);
        return map;
    }


    /**
     * Inverts only A's entries for indexes 11 and 12.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapD() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 14, 11);
        map.put((byte) 1, 12);
        return map;
    }


    /**
     * Inverts A's entries for indexes 13 to 16, 19 to 22, 24 and 26. Byte 12 resolves to 22, so
     * A's index 23, which also maps to 12, is not reachable through any reverse table.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapE() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 13);
        map.put((byte) 1, 14);
        map.put((byte) 2, 15);
        map.put((byte) 3, 16);
        map.put((byte) 8, 19);
        map.put((byte) 9, 20);
        map.put((byte) 10, 21);
        map.put((byte) 12, 22);
        map.put((byte) 13, 24);
        map.put((byte) 15, 26);
        return map;
    }


    /**
     * Inverts only A's entries for indexes 17, 18 and 25.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapF() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 17);
        map.put((byte) 1, 18);
        map.put((byte) 8, 25);
        return map;
    }


    /**
     * Maps indexes 0 to 6 to themselves and folds every index from 7 to 16 into 6. Index 6
     * therefore stands for eleven source indexes.
     */
    public static BiDictionary<Integer, Integer> createIndexMapG() {
        BiDictionary<Integer, Integer> map = new BiDictionary<>();
        map.put(0, 0);
        map.put(1, 1);
        map.put(2, 2);
        map.put(3, 3);
        map.put(4, 4);
        map.put(5, 5);
        map.put(6, 6);
        map.put(8, 6);
        map.put(9, 6);
        map.put(11, 6);
        map.put(10, 6);
        map.put(12, 6);
        map.put(13, 6);
        map.put(7, 6);
        map.put(15, 6);
        map.put(14, 6);
        map.put(16, 6);
        return map;
    }

    /**
     * Repeats G with key and value swapped. Because of that, key 6 is put eleven times, once for
     * each index G folded into 6.
     */
    public static BiDictionary<Integer, Integer> createIndexMapH() {
        BiDictionary<Integer, Integer> map = new BiDictionary<>();
        map.put(0, 0);
        map.put(1, 1);
        map.put(2, 2);
        map.put(3, 3);
        map.put(4, 4);
        map.put(5, 5);
        map.put(6, 6);
        // From here on every put reuses key 6, so what a lookup on 6 yields is decided by
        // BiDictionary.put, not by this method.
        map.put(6, 8);
        map.put(6, 9);
        map.put(6, 11);
        map.put(6, 10);
        map.put(6, 12);
        map.put(6, 13);
        map.put(6, 7);
        map.put(6, 15);
        map.put(6, 14);
        map.put(6, 16);
        return map;
    }

    /**
     * Maps several indexes to many bytes. Index 8 is put eight times, and indexes 1, 9, 10 and 11
     * are also repeated. J holds the same pairs reversed, with each byte key used once.
     */
    public static BiDictionary<Integer, Byte> createIndexToByteMapI() {
        BiDictionary<Integer, Byte> map = new BiDictionary<>();
        map.put(0, (byte) 0);
        map.put(7, (byte) 10);
        map.put(1, (byte) 15);
        map.put(8, (byte) 28);
        map.put(16, (byte) 11);
        map.put(15, (byte) 14);
        map.put(10, (byte) 29);
        map.put(11, (byte) 30);
        map.put(14, (byte) 23);
        map.put(8, (byte) 13);
        map.put(10, (byte) 20);
        map.put(11, (byte) 21);
        map.put(9, (byte) 19);
        map.put(9, (byte) 18);
        map.put(13, (byte) 22);
        map.put(8, (byte) 8);
        map.put(8, (byte) 9);
        map.put(8, (byte) 4);
        map.put(8, (byte) 5);
        map.put(8, (byte) 16);
        map.put(8, (byte) 17);
        map.put(1, (byte) 3);
        map.put(1, (byte) 6);
        map.put(1, (byte) 7);
        return map;
    }

    public static BiDictionary<Byte, Integer> createByteToIndexMapJ() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 0);
        map.put((byte) 10, 7);
        map.put((byte) 15, 1);
        map.put((byte) 28, 8);
        map.put((byte) 11, 16);
        map.put((byte) 14, 15);
        map.put((byte) 29, 10);
        map.put((byte) 30, 11);
        map.put((byte) 23, 14);
        map.put((byte) 13, 8);
        map.put((byte) 20, 10);
        map.put((byte) 21, 11);
        map.put((byte) 19, 9);
        map.put((byte) 18, 9);
        map.put((byte) 22, 13);
        map.put((byte) 8, 8);
        map.put((byte) 9, 8);
        map.put((byte) 4, 8);
        map.put((byte) 5, 8);
        map.put((byte) 16, 8);
        map.put((byte) 17, 8);
        map.put((byte) 3, 1);
        map.put((byte) 6, 1);
        map.put((byte) 7, 1);
        return map;
    }

    /**
     * Maps 11 distinct bytes, 0 to 10, to 11 distinct indexes, 0 to 10. This makes it a one-to-one
     * permutation, and L is its exact inverse.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapK() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 2, 6);
        map.put((byte) 4, 8);
        map.put((byte) 1, 5);
        map.put((byte) 3, 7);
        map.put((byte) 5, 9);
        map.put((byte) 6, 10);
        map.put((byte) 0, 0);
        map.put((byte) 8, 2);
        map.put((byte) 7, 1);
        map.put((byte) 9, 3);
        map.put((byte) 10, 4);
        return map;
    }

    /**
     * Pair for pair the reverse of K, so a round trip through K and then L returns the original
     * byte.
     */
    public static BiDictionary<Integer, Byte> createIndexToByteMapL() {
        BiDictionary<Integer, Byte> map = new BiDictionary<>();
        map.put(6, (byte) 2);
        map.put(8, (byte) 4);
        map.put(5, (byte) 1);
        map.put(7, (byte) 3);
        map.put(9, (byte) 5);
        map.put(10, (byte) 6);
        map.put(0, (byte) 0);
        map.put(2, (byte) 8);
        map.put(1, (byte) 7);
        map.put(3, (byte) 9);
        map.put(4, (byte) 10);
        return map;
    }

    /**
     * A three-element permutation whose exact inverse is N.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapM() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 1, 0);
        map.put((byte) 2, 1);
        map.put((byte) 0, 2);
        return map;
    }

    /**
     * Reverses M: for example, index 1 gives byte 2, and M maps 2 back to 1.
     */
    public static BiDictionary<Integer, Byte> createIndexToByteMapN() {
        BiDictionary<Integer, Byte> map = new BiDictionary<>();
        map.put(0, (byte) 1);
        map.put(1, (byte) 2);
        map.put(2, (byte) 0);
        return map;
    }


    /**
     * Bytes 0 to 48 map to themselves. Bytes 49 to 54 map to lower indexes, with 51 and 54 both
     * mapping to 0, so this table is not one-to-one above 48.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapO() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 0);
        map.put((byte) 1, 1);
        map.put((byte) 2, 2);
        map.put((byte) 3, 3);
        map.put((byte) 4, 4);
        map.put((byte) 5, 5);
        map.put((byte) 6, 6);
        map.put((byte) 7, 7);
        map.put((byte) 8, 8);
        map.put((byte) 9, 9);
        map.put((byte) 10, 10);
        map.put((byte) 11, 11);
        map.put((byte) 12, 12);
        map.put((byte) 13, 13);
        map.put((byte) 14, 14);
        map.put((byte) 15, 15);
        map.put((byte) 16, 16);
        map.put((byte) 17, 17);
        map.put((byte) 18, 18);
        map.put((byte) 19, 19);
        map.put((byte) 20, 20);
        map.put((byte) 21, 21);
        map.put((byte) 22, 22);
        map.put((byte) 23, 23);
        map.put((byte) 24, 24);
        map.put((byte) 25, 25);
        map.put((byte) 26, 26);
        map.put((byte) 27, 27);
        map.put((byte) 28, 28);
        map.put((byte) 29, 29);
        map.put((byte) 30, 30);
        map.put((byte) 31, 31);
        map.put((byte) 32, 32);
        map.put((byte) 33, 33);
        map.put((byte) 34, 34);
        map.put((byte) 35, 35);
        map.put((byte) 36, 36);
        map.put((byte) 37, 37);
        map.put((byte) 38, 38);
        map.put((byte) 39, 39);
        map.put((byte) 40, 40);
        map.put((byte) 41, 41);
        map.put((byte) 42, 42);
        map.put((byte) 43, 43);
        map.put((byte) 44, 44);
        map.put((byte) 45, 45);
        map.put((byte) 46, 46);
        map.put((byte) 47, 47);
        map.put((byte) 48, 48);
        // From here the identity ends; these six bytes reuse indexes already used above.
        map.put((byte) 49, 13);
        map.put((byte) 50, 14);
        map.put((byte) 51, 0);
        map.put((byte) 52, 15);
        map.put((byte) 53, 16);
        map.put((byte) 54, 0);
        return map;
    }

    /**
     * Maps indexes 0 to 9 onto only three bytes, 0 to 2, so it cannot be inverted without losing
     * information.
     */
    public static BiDictionary<Integer, Byte> createIndexToByteMapP() {
        BiDictionary<Integer, Byte> map = new BiDictionary<>();
        map.put(0, (byte) 0);
        map.put(1, (byte) 1);
        map.put(2, (byte) 2);
        map.put(3, (byte) 0);
        map.put(8, (byte) 0);
        map.put(6, (byte) 0);
        map.put(4, (byte) 1);
        map.put(5, (byte) 2);
        map.put(7, (byte) 2);
        map.put(9, (byte) 2);
        return map;
    }


    /**
     * Maps the same indexes 0 to 9 as P, but onto only two bytes, 0 and 1.
     */
    public static BiDictionary<Integer, Byte> createIndexToByteMapQ() {
        BiDictionary<Integer, Byte> map = new BiDictionary<>();
        map.put(0, (byte) 0);
        map.put(3, (byte) 1);
        map.put(1, (byte) 0);
        map.put(2, (byte) 0);
        map.put(8, (byte) 1);
        map.put(6, (byte) 0);
        map.put(4, (byte) 1);
        map.put(5, (byte) 1);
        map.put(7, (byte) 0);
        map.put(9, (byte) 1);
        return map;
    }


    /**
     * The identity on bytes 0 to 2.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapR() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) 0, 0);
        map.put((byte) 1, 1);
        map.put((byte) 2, 2);
        return map;
    }


    /**
     * Maps bytes -1 to 2 into indexes 3 to 5, next to R's 0 to 2. Both -1 and 0 map to 3, so
     * either byte gives the same index.
     */
    public static BiDictionary<Byte, Integer> createByteToIndexMapS() {
        BiDictionary<Byte, Integer> map = new BiDictionary<>();
        map.put((byte) -1, 3);
        map.put((byte) 0, 3);
        map.put((byte) 1, 4);
        map.put((byte) 2, 5);
        return map;
    }

}
