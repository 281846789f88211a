package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

/**
 * Writes image data in scanlines as 8 bits per pixel grayscale.
 */
public class Gray8Writer extends ScanlineWriter {
    /**
     * Initializes new instance of <see cref="Gray8Writer"/> class.
     *
     * @param stream The stream.
     * @param image The image.
     * @param options The options.
     */
    public Gray8Writer(final Stream2 stream, final RasterImage2 image, final ImageOptions options) {
        super(stream, image, options);
    }

    /**
     * Gets size of pixel in bytes.
     *
     * @return The pixel size in bytes.
     */
    @Override
    protected int getBytesPerPixel() {
        return 1;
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
        // The weights sum to 1, so the result stays within 0..255. For example (200, 100, 50)
        // gives 59.8 + 58.7 + 5.7 = 124.2. Unlike the 16-bit writer, no 0.5 is added before
        // conversion.
        buffer[pixelOffset] = TypeHelper.toByte((r & 0xff) * 0.299 + (g & 0xff) * 0.587 + (b & 0xff)
                * 0.114);
    }
}
