package com.belvovio.viewer.internal.layout7;

/**
 * Lookup table for short codes.
 */
final class CodeTable {
    /**
     * Indexed directly by short code and holds 201 entries, for codes 0 to 200.
     */
    private static int[] codes = new int[] { 
        0, 0, 17920, 50689, 9730, 
        9219, 9220, 9221, 9222, 9223, 
        9224, 9225, 50750, 9727, 9228, 
        50701, 33806, 33807, 17936, 33809, 
        25618, 42003, 42004, 50709, 9238, 
        9239, 33816, 33817, 33818, 9755, 
        17948, 17949, 17950, 17951, 17952, 
        17953, 17954, 9251, 38, 39, 
        40, 41, 42, 43, 9258, 
        17451, 17452, 17453, 33838, 33839, 
        9264, 9265, 0, 0, 0, 
        0, 0, 9272, 9271, 17465, 
        0, 0, 0, 0, 64, 
        2048, 2049, 2050, 68, 18436, 
        26629, 2054, 18439, 73, 74, 
        2058, 0, 0, 0, 79, 
        18992, 51761, 10802, 10803, 0, 
        2101, 2102, 2103, 2104, 2105, 
        2106, 2107, 2108, 93, 10814, 
        59967, 34880, 19009, 10818, 19011, 
        10820, 18501, 10822, 51783, 10824, 
        51785, 51786, 18507, 51788, 19021, 
        110, 111, 0, 113, 0, 
        0, 116, 2133, 2134, 11776, 
        52737, 27650, 27651, 27652, 27653, 
        0, 0, 0, 0, 0, 
        0, 12288, 12289, 133, 0, 
        0, 61955, 61956, 12293, 12294, 
        20487, 20488, 12297, 12298, 20491, 
        36876, 12301, 12302, 45088, 45087, 
        12305, 12306, 12307, 12308, 20501, 
        36886, 45079, 45080, 12313, 12314, 
        20507, 20508, 12317, 163, 45087, 
        45088, 45089, 45090, 36899, 36900, 
        45093, 20518, 0, 0, 0, 
        0, 0, 0, 0, 179, 
        0, 0, 21642, 38401, 38402, 
        13414, 13316, 197, 54790, 37895, 
        54792, 191, 29706, 193, 30241, 
        22050, 30243, 22052, 22053, 54822, 
        30247 
    };

    /**
     * Classifies a short code by its range.
     *
     * @param code The short code.
     * @return 2 for [65, 119), 3 for [119, 124), 4 for [131, 182),
     * 5 for [182, 200), and 1 otherwise.
     */
    static int classify(int code) {
        // Ranges are half-open. Codes 124 to 130, negative codes and codes from 200 up all fall
        // through to 1.
        if (65 <= code && code < 119) {
            return 2;
        }
        if (119 <= code && code < 124) {
            return 3;
        }
        if (131 <= code && code < 182) {
            return 4;
        }
        if (182 <= code && code < 200) {
            return 5;
        }
        return 1;
    }

    /**
     * Lookup code table.
     *
     * @param code The short code.
     * @return The mapped code, or 0 past the end of the table.
     */
    static int lookupCode(int code) {
        // Only the upper end is checked, so callers must pass a non-negative code.
        if (code >= codes.length) {
            return 0;
        }
        return codes[code];
    }

    /**
     * Gets a value indicating whether a short code is in range.
     *
     * @param id The short code.
     * @return True if in range, false otherwise.
     */
    static boolean isInRange(int id) {
        // Anything below 208 passes, including negative codes. Codes 201 to 207 pass here, but
        // lookupCode maps them to 0.
        if (id < 208) {
            return true;
        } else {
            return false;
        }
    }
}
