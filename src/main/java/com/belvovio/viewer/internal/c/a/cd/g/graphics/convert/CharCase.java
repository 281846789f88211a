/*
 * Changes the case of a single char through CharHelper with the invariant culture from Binder, so
 * results do not follow the default locale.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.calendar.Binder;

public final class CharCase {
    public static char toUpperChar(char c) {
        return CharHelper.toUpperWith(c, Binder.getInvariantCulture());
    }

    public static char toLowerChar(char c) {
        return CharHelper.toLowerWith(c, Binder.getInvariantCulture());
    }
}
