/*
 * Static tables and switches that translate integer codes: subdocument types, font codes through a
 * two-way map, and sprm codes. Unknown inputs to the switch-based methods throw
 * IllegalStateException, and the default-taking map lookups fall back to 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.IntMap;

final class SprmTranslator {
    /**
     * Maps keys 0 to 4 to font codes. It is read forward by lookupFontCode and in reverse by
     * toFontCode.
     */
    private static IntMap fontCodeMap = new IntMap();
    private static IntMap sprmMap = new IntMap();

    /**
     * Accepts only 0 and 2, which map to 5 and 6.
     */
    static int toTextBoxSubdocType(int subdocType) {
        switch (subdocType) {
            case 0:
                return 5;
            case 2:
                return 6;
            default:
                throw new IllegalStateException("Requested text box subdocument type for invalid current subdocument type.");
        }
    }

    /**
     * Maps 0 to 0 and 2 to 1. Every other input, 1 included, throws.
     */
    static int toSubdocType(int fldCharFldChar) {
        switch (fldCharFldChar) {
            case 0:
                return 0;
            case 2:
                return 1;
            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }

    static int lookupFontCode(int code) {
        return fontCodeMap.getOrDefault(code, 0);
    }

    /**
     * 17 and 18 are first folded into 1041 and 1042, then the map is searched by value for its
     * key. For example, 17 becomes 1041, which gives key 1. A value with no key gives 0.
     */
    static int toFontCode(int fontCodeShortsTimesRoman) {
        switch (fontCodeShortsTimesRoman) {
            case 17:
            case 1041:
                fontCodeShortsTimesRoman = 1041;
                break;
            case 18:
            case 1042:
                fontCodeShortsTimesRoman = 1042;
        }

        return fontCodeMap.getKeyOrDefault(fontCodeShortsTimesRoman, 0);
    }

    /**
     * Forward lookup from sprm code to a small index; for example, 65534 gives 1.
     */
    static int lookupSprm(int code) {
        return sprmMap.get(code);
    }

    /**
     * Reverse lookup: index 1 returns 65534. An index with no key also gives 0, which is the real
     * key of index 6.
     */
    static int toSprmKey(int sprmIndex) {
        return sprmMap.getKeyOrDefault(sprmIndex, 0);
    }

    /**
     * Sorts seven specific codes into the three values 0, 1 and 2. Any other code throws.
     */
    static int sprmToValue(int sprm) {
        switch (sprm) {
            case 54793:
            case 54802:
            case 54896:
                return 0;
            case 54796:
            case 54898:
                return 2;
            case 54806:
            case 54897:
                return 1;
            default:
                throw new IllegalStateException(StringUtil.format("Invalid SprmCode value {0}.", new Object[]{sprm}));
        }
    }

    static {
        // Both maps are filled once at class load. Reverse lookups rely on each value appearing
        // only once within its map.
        fontCodeMap.put(0, 0);
        fontCodeMap.put(1, 1041);
        fontCodeMap.put(2, 2052);
        fontCodeMap.put(3, 1042);
        fontCodeMap.put(4, 1028);
        sprmMap.put(0, 6);
        sprmMap.put(65530, 3);
        sprmMap.put(65531, 4);
        sprmMap.put(65532, 7);
        sprmMap.put(65533, 2);
        sprmMap.put(65534, 1);
        sprmMap.put(65535, 5);
    }
}
