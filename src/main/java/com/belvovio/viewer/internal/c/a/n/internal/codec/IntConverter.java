/*
 * Maps a double to an int through DoubleUtil.hashOf rather than through a numeric cast.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DoubleUtil;

public class IntConverter {
    public static int toInt(double d) {
        return DoubleUtil.hashOf(d);
    }
}
