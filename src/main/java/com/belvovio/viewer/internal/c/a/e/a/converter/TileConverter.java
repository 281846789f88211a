/*
 * Implements the same-format path: processTiles walks the source bytes and the decoder's image
 * together with a TileIterator. The subclass's writer decides, on each visit, how many bytes and
 * image elements move between them. mapColor defaults to the identity.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.TileIterator;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

public abstract class TileConverter extends RasterConverter {

	protected TileConverter(PixelBitmap bitmap, LockRegion lock, RasterImage2 source) {
        super(bitmap, lock, source);
    }

    @Override
    protected void processTiles() {
        // The cursor and the iterator receive the same four fields in the same order, so the
        // iterator's column and row counts equal the width and height of the cursor's window.
        ImageCursor cursor = new ImageCursor(this.imageWidth,
                                             this.imageHeight,
                                             this.pixelFormat,
                                             this.bitDepth,
                                             this.getImage());

        ByteStream stream = this.createBuffer(getBytes());
        TileIterator iterator = new TileIterator(
            this.imageWidth,
            this.imageHeight,
            this.pixelFormat,
            this.bitDepth,
            cursor,
            stream);

        iterator.forEachPixel(this.createWriter());
    }

    protected abstract TileIterator.PixelVisitor createWriter();

    @Override
    protected int mapColor(int color) {
        return color;
    }
}
