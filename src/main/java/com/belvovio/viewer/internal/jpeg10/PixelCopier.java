package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.ColorConverter2;

/// Class which help to copy pixel data from source to target channel.
public class PixelCopier {
    private final int bytesPerPixel;
    private final int bandOffset;
    private final ColorConverter2 converter;


    /// Creates new instance of <see cref="PixelCopier"/> class.
    /// <param name="converter">The converter which produces the target pixel data.</param>
    /// <param name="bytesPerPixel">The number of bytes per single pixel.</param>
    /// <param name="bandOffset">The offset between color bands.</param>
    public PixelCopier(ColorConverter2 converter, int bytesPerPixel, int bandOffset) {
        this.converter = converter;
        this.bytesPerPixel = bytesPerPixel;
        this.bandOffset = bandOffset;
    }


    /// Extracts data in specified region and converts it into a new buffer.
    /// <param name="planes">The planes of the image tile.</param>
    /// <param name="bounds">The tile rectangle.</param>
    public final byte[] extract(byte[][] planes, IntRectangle bounds) {
        // Pixels are laid out with no row padding. For example, a 10 x 4 tile at 3 bytes per pixel
        // needs 120 bytes.
        byte[] data = new byte[bounds.getHeight() * bounds.getWidth() * bytesPerPixel];
        // Both buffers start at offset 0, and bandOffset sets the spacing between color bands.
        converter.convertPlanar(bounds.copy(), planes, 0, data, 0, bandOffset);
        return data;
    }
}
