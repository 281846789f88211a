/*
 * Maps direction and alignment keywords to integer codes, matching them case-insensitively against
 * one shared keyword table.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.model.runtime.text.lookup.KeywordIndex;

class AlignmentMapper {
    private static final KeywordIndex keywords = new KeywordIndex("ltr", "rtl", "left", "right", "center", "justify", "middle", "top", "bottom");

    /**
     * ltr gives 1 and rtl gives 2; any other word, including an alignment word, gives 0. att must
     * not be null because toLowerCase is called on it.
     */
    static int toDirection(String att) {
        switch (keywords.indexOf(att.toLowerCase())) {
            case 0:
                return 1;

            case 1:
                return 2;

            default:
                return 0;
        }
    }

    /**
     * center and middle share one code. right and any unmatched word, such as ltr, fall back to
     * 259.
     */
    static int toAlignment(String att) {
        switch (keywords.indexOf(att.toLowerCase())) {
            case 7:
                return 512;

            case 8:
                return 528;

            case 2:
                return 257;

            case 4:
            case 6:
                return 0x70a;

            case 5:
                return 0x71d;

            case 3:
            default:
                return 259;
        }
    }
}
