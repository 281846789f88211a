package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;

/**
 * Defines methods for case changes of characters.
 */
public class CharCase {
    /**
     * Changes a specific unicode character to upper case.
     *
     * @param characterCode Unicode character to change.
     */
    public static char toUpperChar(char characterCode) {
        // Uses the invariant culture, so the result does not depend on the thread's culture.
        return CharHelper.toUpper((char) characterCode, Culture.getInvariant());
    }

    /**
     * Changes a specific unicode character to lower case.
     *
     * @param characterCode Unicode character to change.
     */
    public static char toLowerChar(char characterCode) {
        return CharHelper.toLower((char) characterCode, Culture.getInvariant());
    }
}
