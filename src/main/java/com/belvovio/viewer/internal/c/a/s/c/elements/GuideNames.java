/*
 * Converts between guide names and integer indexes. toIndex and toName both query the same static
 * StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GuideNames {
    /**
     * The names are in case-insensitive alphabetical order, for example "b", "begMarg", "begPad",
     * "bendDist", "bMarg". Inserting a name shifts the array position of every entry after it.
     */
    private static final StringIndex NAMES = new StringIndex(new String[]{"alignOff", "b", "begMarg", "begPad",
            "bendDist", "bMarg", "bOff", "connDist", "ctrX", "ctrXOff", "ctrY", "ctrYOff", "diam", "endMarg", "endPad",
            "h", "hArH", "hOff", "l", "lMarg", "lOff", "none", "primFontSz", "pyraAcctRatio", "r", "rMarg", "rOff",
            "secFontSz", "secSibSp", "sibSp", "sp", "stemThick", "t", "tMarg", "tOff", "userA", "userB", "userC",
            "userD", "userE", "userF", "userG", "userH", "userI", "userJ", "userK", "userL", "userM", "userN", "userO",
            "userP", "userQ", "userR", "userS", "userT", "userU", "userV", "userW", "userX", "userY", "userZ", "w",
            "wArH", "wOff"});

    /**
     * There is no contains check here, so for an unknown name the caller gets whatever indexOf
     * returns for a miss.
     */
    public static int toIndex(String value) {
        return NAMES.indexOf(value);
    }

    public static String toName(int sttextguidename) {
        return NAMES.nameAt(sttextguidename);
    }
}
