/*
 * Copies a FloatArrayPair into a new Blend, using the first array as positions and the second as
 * values, each copied into a freshly sized array.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.Blend;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatArrayPair;

/**
 * Converts {@link FloatArrayPair} values to {@link Blend} values.
 */
public final class GeometryConverter {

    public static Blend convert(FloatArrayPair srcBlend) {
        Blend dest = new Blend();
        dest.setPositions(new float[srcBlend.getFirst().length]);
        dest.setValues(new float[srcBlend.getSecond().length]);
        // The copies write through getPositions and getValues, so they rely on those getters
        // returning the arrays just set.
        System.arraycopy(srcBlend.getFirst(), 0, dest.getPositions(), 0, srcBlend.getFirst().length);
        System.arraycopy(srcBlend.getSecond(), 0, dest.getValues(), 0, srcBlend.getSecond().length);
        return dest;
    }
}
