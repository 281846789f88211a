/*
 * Compares, checks and parses GUID text, with FontInfo as the parsed GUID value. matchesGuid
 * compares two 36-character strings position by position: hex digits match without regard to case,
 * and hyphens are required at fixed positions. isEmptyOrNil compares against nilGuid, the cached
 * text of FontInfo.EMPTY. tryParse reports success and writes its result through a one-element
 * holder array.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.core.engine.layout.system.runtime.StringHelper;

class GuidUtils {
    /**
     * Computed once when the class is initialized, so isEmptyOrNil does not format FontInfo.EMPTY
     * on every call.
     */
    private static final String nilGuid = FontInfo.EMPTY.toString();

    /**
     * A candidate below '0' or outside 0-9, a-f and A-F never matches. Letters are folded to lower
     * case by OR-ing in the space bit (0x20) on both sides, so 'B' matches 'b', but '7' must equal
     * the reference exactly.
     */
    private static boolean hexDigitMatches(char candidate, char reference) {
        if (candidate < '0') {
            return false;
        }
        if (candidate <= '9') {
            return candidate == reference;
        }
        char lower = (char) (candidate | ' ');
        if (lower >= 'a' && lower <= 'f') {
            return lower == (reference | ' ');
        }
        return false;
    }

    public static boolean matchesGuid(String guid1, String guid2) {
        if (guid1.length() != 36 || guid2.length() != 36) {
            return false;
        }
        // Set bits mark the hyphen positions 8, 13, 18 and 23.
        long separatorMask = 8659200;
        // Any length other than 36 has already been rejected, so both charAt calls stay in range.
        for (int i = 0; i < 36; i++) {
            if ((separatorMask & 1) == 0) {
                if (!hexDigitMatches(guid1.charAt(i), guid2.charAt(i))) {
                    return false;
                }
            } else if (guid1.charAt(i) != '-' || guid2.charAt(i) != '-') {
                return false;
            }
            // Shifting once per position keeps bit 0 aligned with index i. After eight shifts bit
            // 0 is set, so index 8 must be '-' in both strings; at other indices the mask's low
            // bit is clear and the hex comparison runs.
            separatorMask >>>= 1;
        }
        return true;
    }

    public static String toText(FontInfo fontSource) {
        return StringHelper.normalize(fontSource.format(StringDecoder.decode(new byte[]{-73})));
    }

    public static boolean isEmptyOrNil(String guid) {
        return StringHelper.isNullOrEmpty(guid) || StringHelper.areEqual(guid, nilGuid);
    }

    /**
     * An empty input or a FontInfo constructor that throws a RuntimeException returns false, and
     * FontInfo.EMPTY is copied into the object already held at resultHolder[0] instead of
     * replacing it. Only success stores a new object in the array.
     */
    static boolean tryParse(String guid, FontInfo[] resultHolder) {
        if (StringHelper.isNullOrEmpty(guid)) {
            FontInfo.EMPTY.copyTo(resultHolder[0]);
            return false;
        }
        try {
            resultHolder[0] = new FontInfo(guid);
            return true;
        } catch (RuntimeException e) {
            FontInfo.EMPTY.copyTo(resultHolder[0]);
            return false;
        }
    }
}
