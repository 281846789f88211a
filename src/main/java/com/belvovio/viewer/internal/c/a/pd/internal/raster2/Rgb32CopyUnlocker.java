/*
 * Unpacks a four-byte-per-pixel image region into a buffer by direct byte copies, either the whole
 * buffer at once or row by row with destination padding. Pixel conversion comes from Rgb32Filter,
 * and the scanner row action is refused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.image.DataBufferByte;

public class Rgb32CopyUnlocker extends Rgb32Filter {
    public Rgb32CopyUnlocker(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected void unpackRows(byte[] data) {
        // Assumes a DataBufferByte with four bytes per pixel and rows of exactly image width times
        // 4 bytes.
        byte[] bytes = ((DataBufferByte) getDataBuffer7()).getData();
        // A region covering the whole image, with no row padding, is copied from the buffer in one
        // call.
        if (this.dataOffset == 0 && this.rowStride == 0 && this.alignedScanlineBytes == 0
                && this.width == getImage().getWidth()
                && this.colorModelId == getImage().getHeight()) {
            System.arraycopy(bytes, 0, data, 0, bytes.length);
            return;
        }
        int imageStride = getImage().getWidth() * 4;
        int scanStride = this.width * 4;
        int pos = this.dataOffset * 4;
        int newPos = 0;
        for (int y2 = 0; y2 < this.colorModelId; y2++) {
            // Source offset is the row start plus rowStride full image rows. Example: image width
            // 100, dataOffset 10, rowStride 3 gives 40 + 3 * 400 = 1240 for the first row.
            System.arraycopy(bytes, pos + (this.rowStride * imageStride), data, newPos, scanStride);
            pos += imageStride;
            // The destination advances by the copied width * 4 bytes plus alignedScanlineBytes of
            // padding.
            newPos += this.alignedScanlineBytes + scanStride;
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        // Throws InvalidOperationException2 because unpackRows here copies bytes itself and never
        // requests a row action.
        throw new InvalidOperationException2("This method must not be called!");
    }
}
