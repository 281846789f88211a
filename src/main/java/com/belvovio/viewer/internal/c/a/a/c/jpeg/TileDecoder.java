/*
 * Wraps a PixelConverter. decodeRegion allocates height × width × bytesPerPixel bytes and has the
 * converter fill them from the row arrays; the third constructor argument is passed unchanged as
 * convert's last argument.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.color2.PixelConverter;
import com.belvovio.viewer.internal.drawing.Rectangle2;

public class TileDecoder {
    private final PixelConverter decoder;
    private final int channels;
    private final int bytesPerPixel;

    public TileDecoder(PixelConverter decoder, int bytesPerPixel, int channels) {
        this.decoder = decoder;
        this.bytesPerPixel = bytesPerPixel;
        this.channels = channels;
    }

    public final byte[] decodeRegion(byte[][] ac_table, Rectangle2 rectangle) {
        byte[] bytes = new byte[rectangle.getHeight() * rectangle.getWidth() * bytesPerPixel];
        decoder.convert(rectangle.copy(), ac_table, 0, bytes, 0, channels);
        return bytes;
    }
}
