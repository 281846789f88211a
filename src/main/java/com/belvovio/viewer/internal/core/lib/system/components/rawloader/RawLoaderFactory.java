/*
 * Chooses a scanline writer from the photometric interpretation value and the raster pixel format.
 * Value 5 with either CMYK format gives a CmykConverter. Value 2 with 16-bit RGB gives
 * RgbRawLoader. Any other pairing throws FontFormatException2. RgbRawLoader turns packed int
 * pixels, or six-byte pixels, into six bytes per pixel in the writer's buffer.
 */
package com.belvovio.viewer.internal.core.lib.system.components.rawloader;

import com.belvovio.viewer.internal.c.a.s.c.cs.CmykConverter;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.c.fax.TiffPixelWriter.Rgb48Writer;
import com.belvovio.viewer.internal.c.a.s.c.fax.TiffPixelWriter.ScanlineWriter;
import com.belvovio.viewer.internal.core.lib.system.errors.FontFormatException2;

public class RawLoaderFactory {
    public static ScanlineWriter create(TiffOptions2 tiffOptions, int width, int height, int bitsPerPixel, RasterSettings rasterSettings) {
        // Both checks must hold; for example, value 5 with an RGB format falls through to the
        // exception.
        if (tiffOptions.getPhotometricInterpretation() == 5 && (PixelFormat2.equalFormats(rasterSettings.getPixelFormat(), PixelFormat2.getCmyk5Channel())
                || PixelFormat2.equalFormats(rasterSettings.getPixelFormat(), PixelFormat2.getCmyk()))) {
            return new CmykConverter(tiffOptions, width, height, bitsPerPixel, rasterSettings);
        } else if (tiffOptions.getPhotometricInterpretation() == 2 && PixelFormat2.equalFormats(rasterSettings.getPixelFormat(), PixelFormat2.createRgb(16))) {
            return new RgbRawLoader(tiffOptions, width, height, bitsPerPixel);
        } else {
            throw new FontFormatException2("Color format not supported of the raw loader");
        }
    }

    /**
     * Writes six bytes per pixel into the inherited buffer at bufferPos and advances bufferPos
     * past them.
     */
    public static class RgbRawLoader extends Rgb48Writer {

        public RgbRawLoader(TiffOptions2 tiffOptions, int width, int height, int bitsPerPixel) {
            super(tiffOptions, width, height, bitsPerPixel);
        }

        /**
         * Reads red from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7, and
         * drops bits 24 to 31. Pixel 0x00FF8010 becomes the bytes FF 00 80 00 10 00.
         */
        @Override
        protected void convertRow(int[] pixels, int offset, int count) {
            byte[] buffer = this.buffer;
            int pos = this.bufferPos;
            for (int n = 0; n < count; n++) {
                int pixel = pixels[offset++];
                int red = (pixel >> 16) & 255;
                int green = (pixel >> 8) & 255;
                int blue = pixel & 255;
                // Each 8-bit channel becomes a 16-bit sample with a zero second byte.
                buffer[pos + 0] = (byte) red;
                buffer[pos + 1] = 0;
                buffer[pos + 2] = (byte) green;
                buffer[pos + 3] = 0;
                buffer[pos + 4] = (byte) blue;
                buffer[pos + 5] = 0;
                pos += 6;
            }
            this.bufferPos = pos;
        }

        /**
         * The input already has six bytes per pixel, so offset and count are in pixels and are
         * scaled by 6. Offset 2 and count 3 copy bytes 12 to 29 and advance bufferPos by 18.
         */
        @Override
        protected void convertBytes(byte[] data, int offset, int count) {
            byte[] buffer = this.buffer;
            int pos = this.bufferPos;
            int bytesPerPixel = 6;
            System.arraycopy(data, offset * 6, buffer, pos, count * 6);
            this.bufferPos = pos + (count * 6);
        }
    }
}
