/*
 * Handles 16-bit grayscale on top of Abstract16BitDecoder. Raster copies work as inherited, but
 * convertSample always throws UnsupportedOperationException, so writeImage fails as soon as it
 * reaches a pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class GrayscaleDecoder extends Abstract16BitDecoder {

    protected GrayscaleDecoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
        super(dest, layout, srcInfo);
    }

    @Override
    protected int convertSample(int sample) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }

}
