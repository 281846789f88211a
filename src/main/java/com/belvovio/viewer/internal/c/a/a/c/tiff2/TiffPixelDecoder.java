/*
 * Abstract decoder base on top of TiffColorConverter. Subclasses implement it to turn frame data
 * into pixels written to a StreamWriter2, either from raw bytes with a render context or from an
 * int array.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public abstract class TiffPixelDecoder extends TiffColorConverter {
    protected TiffPixelDecoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    public abstract void decodeBytes(byte[] data, Rectangle2 rectangle2, StreamWriter2 streamWriter, RenderContext2 renderContext2);

    public abstract void decodeInts(int[] pixels, Rectangle2 rectangle2, StreamWriter2 streamWriter);
}
