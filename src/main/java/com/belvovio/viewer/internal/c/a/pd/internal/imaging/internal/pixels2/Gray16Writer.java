package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

/**
 * Writes image data in scanlines as 16 bits per pixel grayscale.
 */
public class Gray16Writer extends ScanlineWriter {
    /**
     * Initializes new instance of <see cref="Gray16Writer"/> class.
     *
     * @param stream The stream.
     * @param image The image.
     * @param options The options.
     */
    public Gray16Writer(final Stream2 stream, final RasterImage2 image, final ImageOptions options) {
        super(stream, image, options);
    }

    /**
     * Gets size of pixel in bytes.
     *
     * @return The pixel size in bytes.
     */
    @Override
    protected int getBytesPerPixel() {
        return 2;
    }

    /**
     * Writes a pixel into specified position in temp array.
     *
     * @param pixelOffset The pixel offset.
     * @param r The red component.
     * @param g The green component.
     * @param b The blue component.
     * @param buffer A temp buffer to write.
     */
    @Override
    protected void writePixel(final int pixelOffset, final byte r, final byte g, final byte b, final byte[] buffer) {
        final int offset = pixelOffset * getBytesPerPixel();

        // The weights sum to 1, so the sum stays in 0..255. Times 257 maps 255 to 65535, the
        // 16-bit maximum; for example 128 gives 32896. Adding 0.5 rounds halves upward if the
        // conversion truncates.
        final int luminance = TypeHelper.toUInt16(((r & 0xff) * 0.299 + (g & 0xff) * 0.587 + (b & 0xff)
                * 0.114) * 257 + 0.5);
        // The low byte is stored first, then the high byte.
        buffer[offset] = (byte) (luminance & 0xffff & 0xff);
        buffer[offset + 1] = (byte) ((luminance & 0xffff) >> 8);
    }
}
