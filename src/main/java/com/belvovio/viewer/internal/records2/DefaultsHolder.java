/*
 * Supplies shared defaults: a fixed DateTime constant and, as default options, the button shadow
 * ArgbColor.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;

public class DefaultsHolder {
    public static final DateTime DEFAULT_DATE = new DateTime(1980, 1, 1, 0, 0, 0, 1L);

    public static ArgbColor getDefaultOptions() {
        return ArgbColor.buttonShadow();
    }
}
