/*
 * Fills a locked buffer with 4-byte pixels copied unchanged from a byte-backed YCCK source, either
 * region by region or in one array copy. The YcckColorSpace is taken from the source image at
 * construction, and writePixel uses it to turn packed RGB colors into four component bytes. The
 * cursor callback, fillFromRaster and mapColor all throw, so pixels cannot be converted through
 * the color model here.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.shaded.imaging.core.drawing.color.YcckColorSpace;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.shaded.imaging.core.drawing.raster.CursorBlock;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;
import com.belvovio.viewer.internal.shaded.imaging.core.system.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckRasterLocker extends CellRange {
    private YcckColorSpace cs;

    public YcckRasterLocker(RasterBitmap source, BitmapLockInfo lockInfo) {
        super(source, lockInfo);
        // The cast throws ClassCastException when the source's color space is not a
        // YcckColorSpace, so construction fails for any other image.
        this.cs = (YcckColorSpace) source.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        byte[] sourceBuffer = ((DataBufferByte) getDataBuffer()).getData();

        BufferedImage bitmap = getBitmap();

        // A full-bitmap lock with no offset or padding copies the whole array, and the destination
        // must then hold at least sourceBuffer.length bytes.
        if (this.width != 0 || this.height != 0 || this.bitDepth != bitmap.getWidth() || this.colorType != bitmap.getHeight() || this.stride != 0) {
            int srcPixelLen = 4;
            int dstPixelLen = 4;

            int srcScanWidth = bitmap.getWidth() * srcPixelLen;
            int dstScanWidth = this.bitDepth * dstPixelLen;

            // Example: a bitmap 6 wide with offsets 1 and 2 gives rows of 24 bytes, and copying
            // starts at 4 + 48 = 52.
            int srcIndex = this.width * srcPixelLen + this.height * srcScanWidth;
            int dstIndex = 0;

            for (int i = 0; i < this.colorType; i++) {
                System.arraycopy(sourceBuffer, srcIndex, buffer, dstIndex, dstScanWidth);
                srcIndex += srcScanWidth;
                // Each destination row is followed by this.stride padding bytes.
                dstIndex += this.stride + dstScanWidth;
            }
        } else {
            System.arraycopy(sourceBuffer, 0, buffer, 0, sourceBuffer.length);
        }
    }

    @Override
    protected CursorBlock.CursorVisitor createCallback() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void fillFromRaster(byte[] buffer) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }


    @Override
    protected void writePixel(int rgb, SampleStream stream) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;

        float rf = r / 255.0f;
        float gf = g / 255.0f;
        float bf = b / 255.0f;

        // Channels are scaled to 0..1 before conversion, and four of the returned components are
        // read.
        float[] cmyk = cs.fromRGB(new float[]{rf, gf, bf});

        // Scaling back to bytes truncates: 0.5 gives 127.
        int c = (int) (cmyk[0] * 255);
        int m = (int) (cmyk[1] * 255);
        int y = (int) (cmyk[2] * 255);
        int k = (int) (cmyk[3] * 255);

        stream.writeByte((byte) c);
        stream.writeByte((byte) m);
        stream.writeByte((byte) y);
        stream.writeByte((byte) k);
    }

    @Override
    protected int mapColor(int rgb) {
        // Throws, so this class never maps a packed color.
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }
}
