/*
 * Reverse stage of the pixel chain: takes ARGB ints and has the subclass pack them into bytes with
 * encode(int[]). It then passes the bytes, with the bounds and points, to the ImageDecoder given
 * at construction, so encoders and decoders can alternate in one chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;

public abstract class BaseEncoder implements ImageEncoder {
    private final ImageDecoder sink;

    public BaseEncoder(ImageDecoder decoder) {
        this.sink = decoder;
    }

    @Override
    public void encode(Rectangle2 bounds, int[] data, Point2 source, Point2 dest) {
        byte[] translated = encode(data);
        sink.decode(bounds.copy(), translated, source.copy(), dest.copy());
    }

    /**
     * Subclasses return the packed bytes for all pixels; how many bytes each pixel takes depends
     * on the subclass.
     */
    protected abstract byte[] encode(int[] data);
}
