/*
 * Unpacks a three-byte-per-pixel image region into a buffer. The whole buffer is copied when the
 * region is the entire image with no row padding; otherwise rows are copied one at a time.
 * writeSample turns packed RGB into three bytes when color models differ. createRowAction throws
 * because the scanner path is never used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Unlocker extends AbstractScanUnlocker {
    private static final int CHANNELS = 3;

    public Rgb24Unlocker(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected void unpackRows(byte[] data) {
        // Assumes a DataBufferByte with three bytes per pixel and rows of exactly image width
        // times 3 bytes.
        byte[] bytes = ((DataBufferByte) getDataBuffer7()).getData();
        BufferedImage bufferedImage = getImage();
        if (this.dataOffset == 0 && this.rowStride == 0 && this.width == bufferedImage.getWidth() && this.colorModelId == bufferedImage.getHeight() && this.alignedScanlineBytes == 0) {
            System.arraycopy(bytes, 0, data, 0, bytes.length);
            return;
        }
        int imageStride = bufferedImage.getWidth() * 3;
        int scanStride = this.width * 3;
        int pos = this.dataOffset * 3;
        int dstPos = 0;
        for (int y2 = 0; y2 < this.colorModelId; y2++) {
            // Example: image width 50, dataOffset 4, rowStride 2 gives 12 + 2 * 150 = 312 as the
            // first row's source offset, copying width * 3 bytes.
            System.arraycopy(bytes, pos + (this.rowStride * imageStride), data, dstPos, scanStride);
            pos += imageStride;
            // Each destination row is followed by alignedScanlineBytes of padding.
            dstPos += this.alignedScanlineBytes + scanStride;
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writeSample(int value, ByteStream stream) {
        byte r = (byte) ((value >> 16) & 255);
        byte g = (byte) ((value >> 8) & 255);
        byte b = (byte) ((value >> 0) & 255);
        stream.writeByte(b);
        stream.writeByte(g);
        stream.writeByte(r);
    }

    @Override
    protected int mapSample(int value) {
        return value;
    }
}
