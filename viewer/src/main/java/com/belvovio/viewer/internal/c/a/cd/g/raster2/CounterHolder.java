/*
 * Gives read-only access to a static int counter that starts at zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.support.MethodAnnotation;

public final class CounterHolder {
    private static int counter;

    @MethodAnnotation
    public static int getCounter() {
        return counter;
    }
}
