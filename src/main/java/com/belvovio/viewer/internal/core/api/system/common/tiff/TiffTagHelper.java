/*
 * Turns a two-entry YCbCrSubsampling tag value into three decoder component descriptors with ids 1
 * to 3; only the first carries the tag's horizontal and vertical factors, the other two use 1 by
 * 1.
 */
package com.belvovio.viewer.internal.core.api.system.common.tiff;

import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;

public class TiffTagHelper {
    public static DecoderState[] createYCbCrSubsampling(int[] value) {
        if (value.length != 2) {
            throw new XmpRuntimeException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }

        // The casts keep only the low eight bits, so a factor above 127 comes out negative.
        final byte hSubsampling = (byte) value[0];
        final byte vSubsampling = (byte) value[1];
        final DecoderState[] components = {new DecoderState((byte) 1, hSubsampling, vSubsampling, (byte) 0, (byte) 0, (byte) 0), new DecoderState((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new DecoderState((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
        return components;
    }
}
