// Stand-in for an absent class of the bundled engine: a WMF metafile. Its size comes from the placeable
// header (bounding box over units per inch, at 96 dpi); its page is plain.
package com.belvovio.viewer.internal.imaging.wmf;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.VectorImage;

public class WmfImage extends VectorImage {

    public WmfImage(final byte[] data) {
        super(data, ImageCodec.WMF, "WMF", size(data));
    }

    private static int[] size(final byte[] b) {
        if (b.length >= 16 && (b[0] & 0xFF) == 0xD7 && (b[1] & 0xFF) == 0xCD) {
            int left = (short) ((b[6] & 0xFF) | (b[7] << 8));
            int top = (short) ((b[8] & 0xFF) | (b[9] << 8));
            int right = (short) ((b[10] & 0xFF) | (b[11] << 8));
            int bottom = (short) ((b[12] & 0xFF) | (b[13] << 8));
            int inch = (b[14] & 0xFF) | ((b[15] & 0xFF) << 8);
            if (inch > 0 && right > left && bottom > top) {
                return new int[]{Math.round((right - left) * 96f / inch), Math.round((bottom - top) * 96f / inch)};
            }
        }
        return ImageCodec.defaultSize();
    }
}
