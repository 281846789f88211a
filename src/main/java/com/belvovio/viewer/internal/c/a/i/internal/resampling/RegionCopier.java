/*
 * Copies a rectangle of ARGB32 pixels from a source raster writer into a sink, one call per tile.
 * As a GeometrySpec it can be driven by AreaProcessor, which calls renderTile once per tile. When
 * the writer has an image, pixels come from it: as whole segments for a full-image request, or
 * pixel by pixel otherwise. When it has none, pixels come from the bytes returned by
 * releaseResources.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.AbstractRasterWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Iterator;

public class RegionCopier implements GeometrySpec {
    private final AbstractRasterWriter source;
    private final ParseContext pixelSink;
    /**
     * Row stride for indexing the source: pixel (x, y) is found at y * sourceWidth + x.
     */
    private final int sourceWidth;
    private final int sourceHeight;

    public RegionCopier(AbstractRasterWriter source, ParseContext pixelSink, int sourceWidth, int sourceHeight) {
        this.source = source;
        this.pixelSink = pixelSink;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    @Override
    public final void renderTile(Rectangle2 rect) {
        int targetWidth = rect.getWidth();
        int targetHeight = rect.getHeight();
        int targetX = rect.getLeft();
        int targetY = rect.getTop();
        int sWidth = sourceWidth;
        int sHeight = sourceHeight;
        if (source.getImage() != null) {
            // Only a request that covers the whole source is copied segment by segment. targetX
            // and targetY are 0 in that case, so each segment is saved at its own position.
            if (targetX == 0 && targetY == 0 && targetWidth == sWidth && targetHeight == sHeight) {
                Iterator iterator = source.getImage().getSegments(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        ArraySegment seg = (ArraySegment) iterator.next();
                        pixelSink.saveArgb32Pixels(new Rectangle2(targetX + seg.rect.getLeft(), targetY + seg.rect.getTop(), seg.rect.getWidth(), seg.rect.getHeight()), seg.getInts());
                    }
                } finally {
                    // The iterator is disposed when it supports it, even if saving a segment
                    // throws.
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            } else {
                // Example: with sourceWidth 100, a 3x2 tile at (10, 5) reads source indexes
                // 510-512 and 610-612 into output indexes 0-5.
                int[] regionArgb32 = new int[targetWidth * targetHeight];
                Argb32Raster image32 = source.getImage();
                for (int j = 0; j < targetHeight; j++) {
                    int row = j * targetWidth;
                    int sourceRow = (j + targetY) * sWidth;
                    for (int i = 0; i < targetWidth; i++)
                        regionArgb32[i + row] = image32.getPixel(i + targetX + sourceRow);
                }
                pixelSink.saveArgb32Pixels(rect.copy(), regionArgb32);
            }
        } else {
            byte[] row = new byte[4];
            int[] regionArgb32 = new int[targetWidth * targetHeight];
            // Without an image, each pixel is read as 4 bytes at offset 4 * (y * sourceWidth + x)
            // in the byte buffer.
            OffsetStream sourceStream = new OffsetStream(new MemoryStream2(source.releaseResources().toBytes()), true);
            try {
                for (int j = 0; j < targetHeight; j++) {
                    int sourceRow = j * targetWidth;
                    int sourceOffset = (j + targetY) * sWidth;
                    for (int i = 0; i < targetWidth; i++) {
                        // destOffset is the byte position in the source, while sourceRow is the
                        // start of the row in the output array.
                        int destOffset = 4 * (i + targetX + sourceOffset);
                        int destIndex = i + sourceRow;
                        sourceStream.seek(destOffset, 0);
                        // A short read, such as when the buffer ends before the pixel, stops the
                        // copy with ImagingException2, and the stream is still closed.
                        if (sourceStream.read(row) != row.length)
                            throw new ImagingException2("Cannot read color data. Unable to continue execution.");
                        regionArgb32[destIndex] = ByteConverter2.readSignedInt32(row, 0);
                    }
                }
            } finally {
                sourceStream.close();
            }
            pixelSink.saveArgb32Pixels(rect, regionArgb32);
        }
    }
}
