/*
 * Holds two fixed integer lookup tables, built once in the static initializer and never changed by
 * this class: a forward table from indices to codes and a reverse table from codes back to
 * indices. Two switch-based methods convert between modern and legacy numbering without using
 * either table. getOrDefault and lookup read the reverse table and fall back to a default on a
 * miss. buildStringCodeMap derives a string-keyed copy of the reverse table, while
 * buildDoubleCodeMap builds its own separate double-keyed table on each call.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 Lookup tables between internal indices and numeric codes.
 */
class CodeTables {

    /**
     * Forward table covering indices -1 through 24; no method in this class reads it after the
     * static initializer assigns it.
     */
    private static final Dictionary3<Integer, Integer> codeMap;
    /**
     * Reverse table with 26 entries, keyed by the codes 3–12, 19–21, 35–44 and 51–53;
     * getOrDefault, getReverseMap and buildStringCodeMap all read this one instance.
     */
    private static final Dictionary3<Integer, Integer> reverseCodeMap;

    static {
        Dictionary3<Integer, Integer> forwardMap = new Dictionary2<>();

        // Both -1 and 12 map to code 21, and the reverse table sends 21 to 12, so index -1 does
        // not come back from a round trip.
        forwardMap.addItem(-1, 21);
        forwardMap.addItem(0, 3);
        forwardMap.addItem(1, 4);
        forwardMap.addItem(2, 5);
        forwardMap.addItem(3, 6);
        forwardMap.addItem(4, 7);
        forwardMap.addItem(5, 8);
        forwardMap.addItem(6, 9);
        forwardMap.addItem(7, 10);
        forwardMap.addItem(8, 11);
        forwardMap.addItem(9, 12);
        forwardMap.addItem(10, 19);
        forwardMap.addItem(11, 20);
        forwardMap.addItem(12, 21);
        forwardMap.addItem(13, 35);
        forwardMap.addItem(14, 36);
        forwardMap.addItem(15, 37);
        forwardMap.addItem(16, 38);
        forwardMap.addItem(17, 39);
        forwardMap.addItem(18, 40);
        forwardMap.addItem(19, 41);
        forwardMap.addItem(20, 42);
        forwardMap.addItem(21, 43);
        forwardMap.addItem(22, 44);
        forwardMap.addItem(23, 51);
        forwardMap.addItem(24, 52);

        codeMap = forwardMap;

        Dictionary3<Integer, Integer> backwardMap = new Dictionary2<>();

        backwardMap.addItem(3, 0);
        backwardMap.addItem(4, 1);
        backwardMap.addItem(5, 2);
        backwardMap.addItem(6, 3);
        backwardMap.addItem(7, 4);
        backwardMap.addItem(8, 5);
        backwardMap.addItem(9, 6);
        backwardMap.addItem(10, 7);
        backwardMap.addItem(11, 8);
        backwardMap.addItem(12, 9);
        backwardMap.addItem(19, 10);
        backwardMap.addItem(20, 11);
        backwardMap.addItem(21, 12);
        backwardMap.addItem(35, 13);
        backwardMap.addItem(36, 14);
        backwardMap.addItem(37, 15);
        backwardMap.addItem(38, 16);
        backwardMap.addItem(39, 17);
        backwardMap.addItem(40, 18);
        backwardMap.addItem(41, 19);
        backwardMap.addItem(42, 20);
        backwardMap.addItem(43, 21);
        backwardMap.addItem(44, 22);
        backwardMap.addItem(51, 23);
        backwardMap.addItem(52, 24);
        // Code 53 has no forward counterpart; it and code 21 both resolve to index 12.
        backwardMap.addItem(53, 12);

        reverseCodeMap = backwardMap;
    }

    /**
     * Returns -1, 0–12 and 25 unchanged and folds 13–24 down by 13, except 21, which stays 21; for
     * example, 15 gives 2 and 22 gives 9. Any other input, such as 26 or -2, throws
     * ArgumentOutOfRangeException2 carrying the rejected value.
     */
    static int toLegacyCode(int modernCode) {
        switch (modernCode) {
            case -1: return -1;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 25: return modernCode;
            case 13: return 0;
            case 14: return 1;
            case 15: return 2;
            case 16: return 3;
            case 17: return 4;
            case 18: return 5;
            case 19: return 6;
            case 20: return 7;
            case 21: return 21;
            case 22: return 9;
            case 23: return 10;
            case 24: return 11;
            default:
                throw new ArgumentOutOfRangeException2(
                        StringDecoder.decode(new byte[]{}),
                        Integer.valueOf(modernCode), null);
        }
    }

    /**
     * Raises 0–11 by 13, except 8, which gives 13, so 0 and 8 share a result; -1, 12 and 13–25
     * pass through. For example, 3 gives 16, and toLegacyCode(16) returns 3, but toModernCode(8)
     * gives 13, which toLegacyCode turns into 0. Inputs outside -1..25 throw.
     */
    static int toModernCode(int legacyCode) {
        switch (legacyCode) {
            case -1: return -1;
            case 0: return 13;
            case 1: return 14;
            case 2: return 15;
            case 3: return 16;
            case 4: return 17;
            case 5: return 18;
            case 6: return 19;
            case 7: return 20;
            case 8: return 13;
            case 9: return 22;
            case 10: return 23;
            case 11: return 24;
            case 12: return 12;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: return legacyCode;
            default:
                throw new ArgumentOutOfRangeException2(
                        StringDecoder.decode(new byte[]{}),
                        Integer.valueOf(legacyCode), null);
        }
    }

    static int getOrDefault(int legacyCode, int defaultValue) {
        Integer result;

        // Check if map contains key and retrieve
        Integer[] valueHolder = new Integer[] { 0 };
        // tryGetValue writes the hit into the one-element holder; its value is used only when the
        // call reports a hit, so 36 gives 14 while 13 gives defaultValue.
        boolean missing = !reverseCodeMap.tryGetValue(legacyCode, valueHolder);
        int intVal = valueHolder[0];

        if (missing) {
            result = defaultValue;
        } else {
            result = intVal;
        }

        return result;
    }

    /**
     * Uses -1 as the miss marker; no entry in the reverse table has the value -1, so a -1 result
     * always means the code was absent.
     */
    static int lookup(int legacyCode) {
        return getOrDefault(legacyCode, -1);
    }

    /**
     Returns the map from codes to indices.
     */
    static Dictionary3<Integer, Integer> getReverseMap() {
        // Returns the shared static instance itself, so anything a caller adds or removes changes
        // later getOrDefault results and later buildStringCodeMap output.
        return reverseCodeMap;
    }

    /**
     Builds a map from codes (as doubles) to indices.
     */
    static Dictionary3<Double, Integer> buildDoubleCodeMap() {
        // Holds 20 entries keyed 3–12 and 35–44, with the same indices the reverse table gives for
        // those codes (0x0D is 13). Codes 19–21 and 51–53 are absent. Every call allocates a new
        // dictionary.
        Dictionary3<Double, Integer> result;

        // Create Dictionary
        Dictionary3<Double, Integer> nameMap = new Dictionary2<>();
        nameMap.addItem(3.0, 0x00);
        nameMap.addItem(4.0, 0x01);
        nameMap.addItem(5.0, 0x02);
        nameMap.addItem(6.0, 0x03);
        nameMap.addItem(7.0, 0x04);
        nameMap.addItem(8.0, 0x05);
        nameMap.addItem(9.0, 0x06);
        nameMap.addItem(10.0, 0x07);
        nameMap.addItem(11.0, 0x08);
        nameMap.addItem(12.0, 0x09);
        nameMap.addItem(35.0, 0x0D);
        nameMap.addItem(36.0, 0x0E);
        nameMap.addItem(37.0, 0x0F);
        nameMap.addItem(38.0, 0x10);
        nameMap.addItem(39.0, 0x11);
        nameMap.addItem(40.0, 0x12);
        nameMap.addItem(41.0, 0x13);
        nameMap.addItem(42.0, 0x14);
        nameMap.addItem(43.0, 0x15);
        nameMap.addItem(44.0, 0x16);
        result = nameMap;
        return result;
    }

    /**
     Builds a map from codes (as strings) to indices, read from the reverse map.
     */
    static Dictionary3<String, Integer> buildStringCodeMap() {
        Dictionary3<String, Integer> result;

        // Read from the static reverse mapping
        Dictionary3<Integer, Integer> reverseMap = getReverseMap();

        // Create Dictionary
        Dictionary3<String, Integer> nameMap = new Dictionary2<>();

        // Each reverse-table entry is re-keyed by its key formatted through IntFormatter.format,
        // while its index value is kept. The finally block closes the iterator only when it is a
        // CloseableIterator, and it does so even if a cast or an insert throws partway through.
        Iterator iterator = reverseMap.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Object o = iterator.next();

                KeyValuePair2<Integer, Integer> entry = (KeyValuePair2<Integer, Integer>) o;
                nameMap.addItem(IntFormatter.format(entry.getKey()), entry.getValue());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }
        result = nameMap;

        return result;
    }
}
