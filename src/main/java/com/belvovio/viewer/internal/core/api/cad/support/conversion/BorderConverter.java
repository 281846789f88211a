/*
 * Builds a MatrixPair array from BorderPair values, one entry per border. A null input array
 * yields null rather than an empty array.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.core.api.cad.BorderPair;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.g.image.MatrixPair;

public final class BorderConverter {

    public static MatrixPair[] convert(BorderPair[] nativeBorders) {
        MatrixPair[] container = null;
        if (nativeBorders != null) {
            container = new MatrixPair[nativeBorders.length];
            for (int i = 0; i < container.length; i++) {
                BorderPair src = nativeBorders[i];
                MatrixPair dst = new MatrixPair();
                // Each element must be non-null. The source's first color goes through
                // copySecondTo and its second color through copyFirstTo, each rebuilt from its
                // packed ARGB value.
                dst.copySecondTo(ArgbColor.fromPacked(src.getFirstColor().toArgb()));
                dst.copyFirstTo(ArgbColor.fromPacked(src.getSecondColor().toArgb()));
                container[i] = dst;
            }
        }
        return container;
    }
}
