/*
 * Handles one-byte palette indices. unpack copies index bytes row by row into the image's byte
 * buffer at the region given by dataOffset (column) and rowStride (row). On the conversion path,
 * mapSample looks each index up in the fixed 256-entry ColorPalette2.PALETTE_256.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;

import java.awt.image.DataBufferByte;

public class IndexedUnlocker extends AbstractRasterUnlocker {
    public IndexedUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected void unpack() {
        byte[] srcBits = getSourceBytes();
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();

        int iStride = getImage().getWidth();
        int iLength = this.width;

        // With one byte per pixel, the start is column + row * image width. For a width of 64,
        // dataOffset 3 and rowStride 2, that is 131.
        int i = dataOffset + rowStride * iStride;
        int j = 0;

        for (int k = 0; k < colorModelId; k++) {
            System.arraycopy(srcBits, j, dstBits, i, iLength);

            i += iStride;
            j += alignedScanlineBytes + iLength;
        }
    }

    @Override
    protected int mapSample(int sample) {
        // Masking turns a signed byte into a 0..255 index, so -1 becomes 255.
        return ColorPalette2.PALETTE_256[(sample & 255)];
    }
}
