package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.core.api.cad.support.image.ColorMatrix2;

/**
 * Converts a raster2 color matrix to an image {@link ColorMatrix2}.
 */
public final class StyleConverter {

    /**
     * Converts color style.
     */
    public static ColorMatrix2 convert(com.belvovio.viewer.internal.core.api.cad.support.raster2.ColorMatrix2 colorMatrix) {
        // Null passes through as null; otherwise the matrix is rebuilt from its array form.
        ColorMatrix2 removedImpl = null;
        if (colorMatrix != null) {
            removedImpl = new ColorMatrix2(colorMatrix.toArray());
        }
        return removedImpl;
    }
}
