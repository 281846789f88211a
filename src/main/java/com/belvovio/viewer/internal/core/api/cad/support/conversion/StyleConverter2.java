/*
 * Builds an AffineMatrix from a ColorValue's six components in the order M11, M12, M21, M22, Dx,
 * Dy, or returns null for null. PathConverter uses it for code 13.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class StyleConverter2 {
    public static AffineMatrix convertStyle(ColorValue colorValue) {
        AffineMatrix m = null;
        if (colorValue != null) {
            m = new AffineMatrix(colorValue.getM11(), colorValue.getM12(), colorValue.getM21(), colorValue.getM22(),
                    colorValue.getDx(), colorValue.getDy());
        }
        return m;
    }
}
