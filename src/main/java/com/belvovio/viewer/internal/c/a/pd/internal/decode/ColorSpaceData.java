/*
 * Pairs a decoded image with its decode array for the ImageWithDecode getters. dispose releases
 * the image through its own dispose and drops both references, so the getters then return null and
 * a second dispose does nothing more.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decode;

import com.belvovio.viewer.internal.c.a.pd.internal.images.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.masking.ImageWithDecode;

public class ColorSpaceData extends MaskBase implements ImageWithDecode {

    private DecodedImage source;
    private double[] decodeArray;

    public ColorSpaceData(DecodedImage source, double[] decodeArray) {
        this.source = source;
        this.decodeArray = decodeArray;
    }

    @Override
    public DecodedImage getSource() {
        return source;
    }

    @Override
    public double[] getDecodeArray() {
        return decodeArray;
    }

    @Override
    public void dispose() {
        if (source != null) {
            source.dispose();
            source = null;
        }

        if (decodeArray != null) {
            decodeArray = null;
        }
    }
}
