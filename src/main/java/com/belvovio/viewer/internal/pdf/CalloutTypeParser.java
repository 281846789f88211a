/*
 * Maps a callout type name to an integer code: FreeTextCallout gives 1, FreeTextTypeWriter gives
 * 2, and any other name, including an unmatched one, gives 0.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;

class CalloutTypeParser {

    private static final NameIndex calloutIndex = new NameIndex("FreeTextCallout",
            "FreeTextTypeWriter");

    public static int parseCalloutType(String calloutType) {
        switch (calloutIndex.indexOf(calloutType)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }
}
