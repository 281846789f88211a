/*
 * Supplies the unpack step for unlockers that work one pixel at a time. It builds a PixelAccessor
 * over the target image for the region given by dataOffset, rowStride, width and colorModelId. It
 * wraps the source bytes with createPixelBuffer and lets a PixelScanner run the subclass's row
 * action on each pixel. Samples pass through mapSample unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

public abstract class AbstractPixelUnlocker extends AbstractRasterUnlocker {
    protected AbstractPixelUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected void unpack() {
        PixelAccessor output = new PixelAccessor(dataOffset, rowStride, width, colorModelId, getImage());
        ByteStream buffer = createPixelBuffer(getSourceBytes());

        // The accessor and the scanner get the same region values, so the position read from the
        // input and the position written to the output stay in step.
        new PixelScanner(dataOffset, rowStride, width, colorModelId, output, buffer).forEachPixel(createRowAction());
    }

    protected abstract PixelScanner.RowAction createRowAction();

    @Override
    protected int mapSample(int sample) {
        return sample;
    }
}
