/*
 * Unpacks a four-byte-per-pixel CMYK image region into a buffer. The whole image is copied in one
 * call when it fits exactly; otherwise rows are copied one at a time. writeSample converts packed
 * RGB to CMYK through a shared CMYK color space when color models differ. createRowAction is never
 * reached because unpackRows is overridden without the scanner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.SimpleCmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykUnlocker extends AbstractScanUnlocker {
    private static final int CHANNELS = 4;
    /**
     * Shared instance from SimpleCmykColorSpace, used only to convert RGB to CMYK in writeSample.
     */
    private ColorSpace colorSpace = SimpleCmykColorSpace.getSharedInstance();

    public CmykUnlocker(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected void unpackRows(byte[] data) {
        // Assumes a DataBufferByte with four bytes per pixel and rows of exactly image width times
        // 4 bytes.
        byte[] bytes = ((DataBufferByte) getDataBuffer7()).getData();
        BufferedImage bufferedImage = getImage();
        if (this.dataOffset == 0 && this.rowStride == 0 && this.width == bufferedImage.getWidth() && this.colorModelId == bufferedImage.getHeight() && this.alignedScanlineBytes == 0) {
            // Copies the full buffer length, so data must hold at least that many bytes.
            System.arraycopy(bytes, 0, data, 0, bytes.length);
            return;
        }
        int imageStride = bufferedImage.getWidth() * 4;
        int scanStride = this.width * 4;
        int pos = this.dataOffset * 4;
        int newPos = 0;
        for (int y2 = 0; y2 < this.colorModelId; y2++) {
            // Source offset is the row start plus rowStride full image rows. Example: image width
            // 100, dataOffset 10, rowStride 5 gives 40 + 5 * 400 = 2040 for the first row, copying
            // width * 4 bytes.
            System.arraycopy(bytes, pos + (this.rowStride * imageStride), data, newPos, scanStride);
            pos += imageStride;
            // Destination rows are spaced by the copied bytes plus alignedScanlineBytes of
            // padding.
            newPos += this.alignedScanlineBytes + scanStride;
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        // Throws InvalidOperationException2 because unpackRows here copies bytes itself and never
        // asks for a row action.
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void writeSample(int value, ByteStream stream) {
        // Channels are scaled to 0..1 before conversion, and each CMYK component is scaled back by
        // 255 and truncated to a byte.
        float[] cmyk = this.colorSpace.fromRGB(new float[]{((value >> 16) & 255) / 255.0f, ((value >> 8) & 255) / 255.0f, (value & 255) / 255.0f});
        stream.writeByte((byte) (cmyk[0] * 255.0f));
        stream.writeByte((byte) (cmyk[1] * 255.0f));
        stream.writeByte((byte) (cmyk[2] * 255.0f));
        stream.writeByte((byte) (cmyk[3] * 255.0f));
    }

    @Override
    protected int mapSample(int value) {
        return value;
    }
}
