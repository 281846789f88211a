/*
 * Adapts image adjustment settings for drawImage by converting this package's color matrix, color
 * and color pair types into the forms the wrapped ImageAttributes takes, and forwarding each
 * setter call to it.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.textformat.GradientStopConverter;
import com.belvovio.viewer.internal.c.a.ps.textformat.MatrixConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageAttributes;
import com.belvovio.viewer.internal.c.a.ps.runtime.PublicApi;

@PublicApi
public final class ValueTypeX {
    /**
     * The wrapped ImageAttributes is exposed directly, so callers can reach settings that have no
     * setter here.
     */
    public final ImageAttributes imaging = new ImageAttributes();

    public void setColorMatrix(ColorMatrix2 colorMatrix, int colorAdjustType, int colorMapType) {
        // The matrix is converted first; the adjust and map type values pass through unchanged.
        imaging.setColorMatrix(MatrixConverter.convert(colorMatrix), colorAdjustType, colorMapType);
    }

    public void setColors(Color2 color1, Color2 color2) {
        // Both colors are passed as their ARGB int values, and a null color throws when toArgb is
        // called on it.
        imaging.setColorKey(ArgbColor.fromArgb(color1.toArgb()), ArgbColor.fromArgb(color2.toArgb()));
    }

    public void setColorPairs(ColorPair[] colors) {
        // The pair array is converted as a whole into a remap table, which replaces the table via
        // setRemapTable.
        imaging.setRemapTable(GradientStopConverter.convert(colors));
    }
}
