/*
 * Packs ARGB pixel ints into 24-bit RGB bytes for the Predictor base class, three bytes per pixel
 * in red, green, blue order, with alpha discarded.
 */
package com.belvovio.viewer.internal.core.shared.system.common.colorconversion;

import com.belvovio.viewer.internal.jpeg8.Predictor;
import com.belvovio.viewer.internal.core.shared.system.common.imaging.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class RgbConverter extends Predictor {

    public RgbConverter(PixelSink sink) {
        target = sink;
        parameters = PixelFormat2.getRgb24BppRgb();
    }

    @Override
    protected byte[] toBytes(int[] argb) {
        byte[] data = new byte[argb.length * 3];
        int index = 0;
        for (int j = 0; j < argb.length; j++) {
            // Shifting and then masking picks each channel out of its byte; 0xFF102030 becomes
            // 0x10, 0x20, 0x30.
            data[index++] = (byte) (argb[j] >> 16 & 0xff);
            data[index++] = (byte) (argb[j] >> 8 & 0xff);
            data[index++] = (byte) (argb[j] & 0xff);
        }

        return data;
    }

}
