/*
 * Turns a cookie's domain and extras into a flat list of comma-separated values, then maps those
 * values onto a bit mask. parseFlags builds on splitCookieValues, so any value it emits can set a
 * flag.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.SystemArray;

class CookieParser {
    /**
     * Domain values come first, then the extras in order. An extra starting with the prefix
     * contributes only the comma-separated part after its first '=', and nothing when '=' is
     * absent or at index 0. Other extras are split whole.
     */
    static ItemList<String> splitCookieValues(Cookie cookie) {
        ItemList<String> valueList = new ItemList<>();
        if (!StringHelper.isNullOrEmpty(cookie.getDomain())) {
            valueList.addRange(SystemArray.toGenericList(StringHelper.split(cookie.getDomain(), ',')));
        }
        if (cookie.getExtras() != null) {
            for (String extra : cookie.getExtras()) {
                if (StringHelper.startsWithComparison(extra, XorStrings.decode(new byte[]{}), (short) 5)) {
                    if (StringHelper.indexOfChar(extra, '=') > 0) {
                        for (String str : StringHelper.split(StringHelper.substringFrom(extra, StringHelper.indexOfChar(extra, '=') + 1), ',')) {
                            valueList.addItem(str);
                        }
                    }
                } else {
                    valueList.addRange(SystemArray.toGenericList(StringHelper.split(extra, ',')));
                }
            }
        }
        return valueList;
    }

    /**
     * Each known key maps to a distinct bit from 1 to 64, and matches are ORed together, so values
     * for the keys of 2 and 32 give 34. Values are uppercased before lookup and empty values are
     * skipped; a repeated value changes nothing.
     */
    static int parseFlags(Cookie cookie) {
        int i = 0;
        BoundedMap boundedMap = new BoundedMap();
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 2);
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 32);
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 16);
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 1);
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 4);
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 64);
        boundedMap.addItem(XorStrings.decode(new byte[]{}), 8);
        Iterable iterable = splitCookieValues(cookie);
        if (iterable != null) {
            for (String str : (Iterable<String>) iterable) {
                if (!StringHelper.isNullOrEmpty(str) && boundedMap.containsKey(StringHelper.toUpper(str))) {
                    i |= ((Integer) boundedMap.get_Item(StringHelper.toUpper(str))).intValue();
                }
            }
        }
        return i;
    }
}
