/*
 * Routes pixel blocks to a RasterStripEncoder, which emits the compressed image once all blocks
 * have arrived. The encoder is created on the first decodeToInts call, bound to that call's sink,
 * and disposed in releaseResources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class StripImageCodec extends TiffRasterReader {
    private final int width;
    private final int height;
    private RasterStripEncoder stripEncoder;

    public StripImageCodec(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        // Width and height are kept here because the encoder is created only on the first call.
        this.width = width;
        this.height = height;
    }

    @Override
    public void decodeToInts(int[] pixels, Rectangle2 rect, ScanlineSink sink) {
        if (stripEncoder == null) {
            // getColorMap() is passed as the memory manager argument; the sink from this first
            // call receives the output.
            stripEncoder = new RasterStripEncoder(width, height, sink, getOptions(), getColorMap());
        }

        stripEncoder.writePixels(pixels, rect);
    }

    @Override
    public void decodeToBytes(byte[] bytes, Rectangle2 rect, ScanlineSink sink, RawDataSettings2 settings) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        if (stripEncoder != null) {
            stripEncoder.dispose();
            stripEncoder = null;
        }

        super.releaseResources();
    }
}
