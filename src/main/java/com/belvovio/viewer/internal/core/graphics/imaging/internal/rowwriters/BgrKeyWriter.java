package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.PixelReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * BufferedImage writer for 4-byte ABGR images from RGB rows with an optional transparency key.
 */
public class BgrKeyWriter extends ImageRowWriter {

    /**
     * Whether a transparency key is set.
     */
    private boolean hasKey;

    /**
     * The RGB value of the transparency key; matching pixels get no opaque alpha.
     */
    private int keyRgb = 0;

    /**
     * A byte[] copy of the key, for direct byte[] access.
     */
    private byte[] keyBytes;


    /**
     * Constructor.
     *
     * @param source The ScanlineSource
     * @param image  The image being wrapped
     */
    public BgrKeyWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
        this.hasKey = source.getMetadata().getTransparency() != null;
        if (this.hasKey) {
            int[] rgbValues = source.getMetadata().getTransparency().getRgbKey();
            this.keyRgb = rgbValues[0] << 16 | rgbValues[1] << 8 | rgbValues[2];
            // The byte cast keeps the low 8 bits, e.g. 200 becomes -56. That equals the signed
            // byte read from the row, so the byte compare in writeRow matches the int key.
            this.keyBytes = new byte[3];
            keyBytes[0] = (byte) rgbValues[0];
            keyBytes[1] = (byte) rgbValues[1];
            keyBytes[2] = (byte) rgbValues[2];
        }
    }

    /**
     * Not used by render(), since its direct-access method can completely
     * bypass the slow setRgb method. So use the direct-access method {@link BgrKeyWriter#writeRow(ScanLine, java.awt.image.BufferedImage)} instead.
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
                rgbPixelBuffer[i] = rgbPixelBuffer[i] | (255 << 24);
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
            ScanLine sl = this.source.getRawScanline(h);
            this.writeRow(sl, this.image);
        }
    }

    /**
     * Writes an entire row into the raster.
     *
     * @param scanLine The ScanLine to write
     * @param image    The image to write to
     */
    @Override
    protected void writeRow(ScanLine scanLine, BufferedImage image) {
        // The cast requires a byte-backed raster; any other data buffer throws ClassCastException.
        final byte[] destination = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int row = scanLine.getRow();
        // The source has 3 bytes per pixel and the destination 4, with no padding. Row 2 at width
        // 10 starts at destination byte 80.
        int w = this.source.imageInfo.width;

        // calc byte index
        int offset = row * (w * 4);
        int sourceIndex;
        int writeIndex;

        byte[] source = scanLine.getRawBytes();

        for (int pixel = 0; pixel < w; pixel++) {
            sourceIndex = pixel * 3;
            // Pixel 5 reads source bytes 15..17 and writes destination bytes offset+20 to
            // offset+23.
            writeIndex = offset + pixel * 4;

            byte r = source[sourceIndex];
            byte g = source[sourceIndex + 1];
            byte b = source[sourceIndex + 2];

            //Alpha is only written for pixels that do not match the key
            if (hasKey && r == this.keyBytes[0] && g == this.keyBytes[1] && b == this.keyBytes[2]) {
                // Skipping leaves the alpha byte as the raster already holds it, 0 in a newly
                // allocated raster. A keyed pixel is therefore transparent when nothing has
                // written there before.
                writeIndex++;
            } else {
                destination[writeIndex++] = (byte) 0xFF;
            }
            //Swap r and b channels on the writing for BGR sample order
            destination[writeIndex++] = b;
            // The destination order per pixel is alpha, b, g, r.
            destination[writeIndex++] = g;
            destination[writeIndex] = r;
        }
    }
}
