/*
 * Changes the case of single characters through CharHelper, using the culture from
 * CultureData.getCulture(), so results follow that culture's casing rules.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;

public class CharCaseHelper {

    public static char toUpperChar(char c) {
        return CharHelper.toUpper(c, CultureData.getCulture());
    }

    public static char toLowerChar(char c) {
        return CharHelper.toLower(c, CultureData.getCulture());
    }


}
