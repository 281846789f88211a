/*
 * Converts single characters to upper or lower case under the invariant culture, so results do not
 * depend on the current locale; CaseInsensitiveComparer calls both.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.CharUtils;

public class CharCase {

    public static char toUpperChar(char ch) {
        return CharUtils.toUpper(ch, CultureInfo2.getInvariantCulture());
    }

    public static char toLowerChar(char ch) {
        return CharUtils.toLower(ch, CultureInfo2.getInvariantCulture());
    }
}
