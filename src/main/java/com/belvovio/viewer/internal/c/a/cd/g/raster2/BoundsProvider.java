/*
 * Reports whether a bounds area is empty and gives its minimum and maximum points as
 * ProviderStreamSource values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

public interface BoundsProvider {
    boolean isEmpty();

    ProviderStreamSource getMinPoint();

    ProviderStreamSource getMaxPoint();
}
