/*
 * Supplies unpackRows for unlockers that copy pixel by pixel. A PixelAccessor over the image
 * region is paired with the stream from createStream, and a PixelScanner applies the subclass's
 * row action at every pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public abstract class AbstractScanUnlocker extends AbstractBitmapUnlocker {
    /**
     * Called once per unpackRows to obtain the per-pixel action the scanner runs.
     */
    protected abstract PixelScanner.RowAction createRowAction();

    protected AbstractScanUnlocker(BitmapImage2 bitmap, BitmapLayout layout) {
        super(bitmap, layout);
    }

    @Override
    protected void unpackRows(byte[] data) {
        // The accessor and the scanner receive the same region bounds, so each read from the
        // accessor lines up with the scanner's current position in the output stream.
        PixelAccessor src = new PixelAccessor(this.dataOffset, this.rowStride, this.width, this.colorModelId, getImage());
        new PixelScanner(this.dataOffset, this.rowStride, this.width, this.colorModelId, src, createStream(data)).forEachPixel(createRowAction());
    }
}
