/*
 * Chooses the lookup table class by input dimension count: three gives the base class and four
 * gives the four-input subclass.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.colortransforms;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class ColorLookupTableFactory {
    public static ColorLookupTable3D create(byte inputDimensions, byte outputChannels, byte gridPoints, byte dataFormat) {
        switch (inputDimensions) {
            case 3:
                return new ColorLookupTable3D(inputDimensions, outputChannels, gridPoints, dataFormat);
            case 4:
                return new ColorLookupTable4D(inputDimensions, outputChannels, gridPoints, dataFormat);
            // Any other count, such as 1 or 5, is rejected with NotSupportedException2 rather than
            // returning null.
            default:
                throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
        }
    }
}
