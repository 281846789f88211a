/*
 * Turns CMYK pixels into packed ints, fetching each pixel's bytes through a BitmapCodec. Without a
 * color profile each pixel becomes opaque ARGB by channel = (255 - ink) * (255 - k) / 255. With
 * one, the four ink values are packed unconverted as C, M, Y, K from high byte to low. beginRow
 * resets the codec, writeSpan hands spans straight to it and convertPixels reads from it, so all
 * three share the codec's state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.render.ps.platform.streams.ByteArrayStream;

public class CmykDecoder extends PackedPixelWriter {

    private final BitmapCodec codec;
    /**
     * Only its null test matters: non-null selects raw CMYK packing, and the profile bytes are
     * never read here.
     */
    private ByteArrayStream colorProfile = null;

    public CmykDecoder(int bitsPerPixel, int width, int stride, Rectangle region, BitmapCodec codec) {
        super(bitsPerPixel, width, stride, region.copy());

        this.codec = codec;
    }

    public CmykDecoder(ByteArrayStream colorProfile, int bitsPerPixel, int width, int stride, Rectangle region, BitmapCodec codec) {
        super(bitsPerPixel, width, stride, region.copy());

        this.codec = codec;

        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src,
                                 int scan0, int bitOffset, int pixelCount) {

        int colorValue;
        int c, m, y, k;
        int[] dst = TypeHelper.cast(dstArray, int[].class);

        if (this.colorProfile != null) {
            for (int i = 0; i < pixelCount; i++) {
                // The one-element array serves as an in/out cursor: readBytes starts at scan0, and
                // whatever offset it leaves in the array becomes scan0 for the next pixel.
                int[] ref_0 = new int[]{scan0};

                byte[] lut = this.codec.readBytes(src, ref_0);
                scan0 = ref_0[0];

                // Only the first four returned bytes are used, each masked to 0..255.
                c = lut[0] & 0xff;
                m = lut[1] & 0xff;
                y = lut[2] & 0xff;
                k = lut[3] & 0xff;

                colorValue = (((c) << 24) | ((m) << 16) | ((y) << 8) | ((k) << 0));
                dst[dstIndex[0]++] = colorValue;
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                int[] ref_0 = new int[]{scan0};
                byte[] lut = codec.readBytes(src, ref_0);
                scan0 = ref_0[0];

                c = lut[0] & 0xff;
                m = lut[1] & 0xff;
                y = lut[2] & 0xff;
                k = lut[3] & 0xff;

                // convert CMYK to RGBA and make result 255-scaled
                int r = (255 - c) * (255 - k) / 255;
                int g = (255 - m) * (255 - k) / 255;
                int b = (255 - y) * (255 - k) / 255;
                // Example: c = 51 and k = 102 give r = 204 * 153 / 255 = 122 after integer
                // division; alpha is always fully opaque on this path.
                int a = 0xFF;

                colorValue = ((((a) & 0xFF) << 24) | (((r) & 0xFF) << 16) | (((g) & 0xFF) << 8) | (((b) & 0xFF) << 0));

                dst[dstIndex[0]++] = colorValue;
            }
        }
    }

    @Override
    protected void beginRow() {
        this.codec.reset();
    }

    @Override
    protected void writeSpan(ByteSource src, int scan0, int bitOffset, int pixelCount) {
        // Passes the span to the codec unconverted instead of reading it here.
        this.codec.writeSpan(src, scan0, bitOffset, pixelCount);
    }
}
