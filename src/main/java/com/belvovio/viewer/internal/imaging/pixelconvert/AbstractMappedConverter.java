/*
 * Supplies the same-format path of AbstractRasterConverter. convert wraps the bitmap region in a
 * RasterCursor and the source bytes from readBuffer in a PixelStream, then lets a PixelWalker
 * visit each pixel of the left/top/width/height region with the visitor that createWriter returns.
 * remapSample passes values through unchanged.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.RasterCursor;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

public abstract class AbstractMappedConverter extends AbstractRasterConverter {
    protected AbstractMappedConverter(Bitmap2 bitmap, PixelFormat2 format, RasterData source) {
        super(bitmap, format, source);
    }

    @Override
    protected void convert() {
        RasterCursor target = new RasterCursor(left, top, width, height, getBitmap());
        PixelStream source = createRasterData(readBuffer());
        PixelWalker walker = new PixelWalker(left, top, width, height, target, source);
        walker.walk(createWriter());
    }

    /**
     * Called once for each convert call. The visitor decides how many bytes each pixel takes from
     * the stream and what it writes to the cursor.
     */
    protected abstract PixelWalker.PixelVisitor createWriter();

    @Override
    protected int remapSample(int value) {
        return value;
    }
}
