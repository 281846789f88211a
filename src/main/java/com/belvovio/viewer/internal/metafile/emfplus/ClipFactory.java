/*
 * Builds a new Matrix2 from a ColorValue's six transform components, in the order m11, m12, m21,
 * m22, offset x, offset y.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class ClipFactory {
    public static Matrix2 createClipContext(ColorValue colorValue) {
        return new Matrix2(colorValue.getM11(), colorValue.getM12(), colorValue.getM21(), colorValue.getM22(), colorValue.getOffsetX(), colorValue.getOffsetY());
    }
}
