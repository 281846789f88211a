/*
 * Supplies two defaults: the default font's size converted through TypeCast.castToInt32 with 13 as
 * its second argument, and the result of copy() on the default system color.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFactory;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ProfileHelper {
    public static int getProfileKey() {
        return
                TypeCast.castToInt32(FontFactory.getDefaultFont().getSize(), 13);
    }

    public static ArgbColor getDefaultProfile() {
        return SystemColors.getDefaultColor().copy();
    }

    public ProfileHelper() {
    }
}
