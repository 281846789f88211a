// Stand-in for an absent class of the bundled engine: an EMF metafile. Its size comes from the header's
// bounds; no served package draws EMF, so its page is plain.
package com.belvovio.viewer.internal.vendor.lib.imaging.formats.emf;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.VectorImage;

public class EmfImage extends VectorImage {

    public EmfImage(final byte[] data) {
        super(data, ImageCodec.EMF, "EMF", size(data));
    }

    private static int[] size(final byte[] b) {
        if (b.length >= 24) {
            int left = readInt(b, 8);
            int top = readInt(b, 12);
            int right = readInt(b, 16);
            int bottom = readInt(b, 20);
            if (right > left && bottom > top) {
                return new int[]{right - left + 1, bottom - top + 1};
            }
        }
        return ImageCodec.defaultSize();
    }

    private static int readInt(final byte[] b, final int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8) | ((b[at + 2] & 0xFF) << 16) | (b[at + 3] << 24);
    }
}
