package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.PixelReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * ImageRowWriter for Truecolor with alpha channel.
 */
public class ArgbWriter extends ImageRowWriter {

    /**
     * Constructor.
     *
     * @param source The ScanlineSource
     * @param image The image to write
     */
    public ArgbWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
    }

    /**
     * Implement the RGBA writer.
     *
     * @param scanLine    The ScanLine
     * @param rgbaPixels The pixels to fill
     */
    @Override
    @Deprecated
    protected void fillRow(final ScanLine scanLine, final int[] rgbaPixels) {
        ScanLine sl = scanLine;
        for (int i = 0; i < rgbaPixels.length; i++) {
            rgbaPixels[i] = PixelReader.argbFromBytes(sl, i);
        }
    }

    /**
     * Just like default method, but uses writeRow() for each row instead of fillRow().
     */
    @Override
    public void render() {
        int height = this.source.imageInfo.height;
        //Write Row by row
        for (int h = 0; h < height; h++) {
            // Raw scanlines hold RGBA bytes, 4 per pixel, which writeRow reorders.
            ScanLine sl = this.source.getRawScanline(h);
            this.writeRow(sl, this.image);
        }
    }

    /**
     * Writes an entire row into the raster.
     *
     * @param scanLine the ScanLine to write
     * @param image    the image to write to
     */
    @Override
    protected void writeRow(ScanLine scanLine, final BufferedImage image) {
        // The cast requires a byte-backed raster; any other data buffer throws ClassCastException.
        final byte[] destination = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        //Get Row and width of image
        int row = scanLine.getRow();
        int w = this.source.imageInfo.width;

        // Both sides use 4 bytes per pixel with no padding. Row 2 at width 10 starts at byte 80.
        int offset = row * (w * 4);
        int di;

        //Raw RGBA bytes of the row
        byte[] source = scanLine.getRawBytes();

        for (int col = 0; col < w; col++) {
            int si = col * 4;
            // The strides match, so the destination index is just offset + si.
            di = offset + si;

            byte r = source[si];
            byte g = source[si + 1];
            byte b = source[si + 2];
            byte a = source[si + 3];

            //Write as alpha followed by BGR samples
            destination[di++] = a;
            // Source order r, g, b, a becomes a, b, g, r in the raster.
            destination[di++] = b;
            destination[di++] = g;
            destination[di] = r;
        }
    }

}
