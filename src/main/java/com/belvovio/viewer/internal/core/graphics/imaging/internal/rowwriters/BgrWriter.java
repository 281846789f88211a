package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.PixelReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * BufferedImage writer for 3-byte BGR images from RGB rows.
 */
public class BgrWriter extends ImageRowWriter {

    /**
     * Whether a transparency key is set.
     */
    private boolean hasKey;

    /**
     * The RGB value of the transparency key; matching pixels stay fully transparent.
     */
    private int keyRgb = 0;


    /**
     * Constructor.
     *
     * @param source The ScanlineSource
     * @param image  The image being wrapped
     */
    public BgrWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
        this.hasKey = source.getMetadata().getTransparency() != null;
        if (this.hasKey) {
            int[] rgbValues = source.getMetadata().getTransparency().getRgbKey();
            // The key is used only by fillRow. The 3-byte layout written by writeRow has no alpha
            // byte to clear.
            this.keyRgb = rgbValues[0] << 16 | rgbValues[1] << 8 | rgbValues[2];
        }
    }

    /**
     * Not used by render(), since its direct-access method can completely
     * bypass the slow setRgb method. So use the direct-access method {@link BgrWriter#writeRow(ScanLine, java.awt.image.BufferedImage)} instead.
     *
     * @param scanLine       The ScanLine representing a row of pixels
     * @param rgbPixelBuffer An integer buffer to fill with ARGB values
     */
    @Override
    @Deprecated
    protected void fillRow(final ScanLine scanLine, final int[] rgbPixelBuffer) {
        for (int i = 0; i < rgbPixelBuffer.length; i++) {
            //Grab RGB into the buffer
            rgbPixelBuffer[i] = PixelReader.rgbFromBytes(scanLine, i);
            //Set opaque alpha unless the pixel matches the key
            if (!this.hasKey || rgbPixelBuffer[i] != this.keyRgb) {
                rgbPixelBuffer[i] = rgbPixelBuffer[i]  | (255 << 24);
            }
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
            // Raw scanlines hold RGB bytes, 3 per pixel, which writeRow reads directly.
            ScanLine sl = this.source.getRawScanline(h);
            this.writeRow(sl, this.image);
        }
    }

    /**
     * Writes an entire row into the raster.
     *
     * @param scanLine The ScanLine to write.
     * @param image    The image to write to.
     */
    @Override
    protected void writeRow(ScanLine scanLine, final BufferedImage image) {
        // The cast requires a byte-backed raster; any other data buffer throws ClassCastException.
        final byte[] destination = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        //Get Row and width of image
        int row = scanLine.getRow();
        int w = this.source.imageInfo.width;

        // Destination rows are width * 3 bytes with no padding. For example, row 2 at width 10
        // starts at byte 60.
        int offset = row * (w * 3);
        int di;

        //Raw RGB bytes of the row
        byte[] source = scanLine.getRawBytes();

        for (int col = 0; col < w; col++) {
            int si = col * 3;
            // Source and destination both use 3 bytes per pixel, so one column offset serves both.
            di = offset + si;

            byte r = source[si];
            byte g = source[si + 1];
            byte b = source[si + 2];

            //Swap r and b channels on the writing for BGR sample order
            destination[di++] = b;
            // The bytes go out as b, g, r, the reverse of the source order.
            destination[di++] = g;
            destination[di] = r;
        }
    }
}
