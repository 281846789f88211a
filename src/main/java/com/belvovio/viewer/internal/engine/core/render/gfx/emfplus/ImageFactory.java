/*
 * Creates an image object from an EMF+ image block. A Section base becomes a RasterBitmap, either
 * filled from raw pixel bytes or decoded from an embedded stream. A RefRecord base becomes a
 * PageSource read from its owner's stream. Unknown base or bitmap content types throw
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.engine.core.render.gfx.emfplus;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Block;
import com.belvovio.viewer.internal.engine.core.render.gfx.drawing.PixelData;
import com.belvovio.viewer.internal.c.a.s.c.drawing.RefRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Section;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TargetHolder;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class ImageFactory {

    public static PixelFormats createImage(Block element) {
        if (element.getBase() instanceof Section) {
            return createBitmap((Section) element.getBase());
        } else if (element.getBase() instanceof RefRecord) {
            return createMetafile((RefRecord) element.getBase());
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Image");
        }
    }

    private static RasterBitmap createBitmap(Section record) {
        if (record.getInner() instanceof PixelData) {
            byte[] data = ((PixelData) record.getInner()).getData();
            // The limit, offset and length values are passed straight to the RasterBitmap
            // constructor.
            RasterBitmap bitmap = new RasterBitmap(record.getLimit(),
                    record.getOffset(),
                    record.getLength());
            // Locks the whole bitmap, from 0,0 to its full width and height, in the bitmap's own
            // pixel format so the raw bytes can be written into its buffer.
            BitmapData2 bitmapData = bitmap.lockPixels(
                    new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    3,
                    bitmap.getPixelFormat());

            // Copies exactly data.length bytes from the start. The pixel buffer must be a byte
            // array at least that long, or the cast or arraycopy throws; any shorter data leaves
            // the rest of the buffer as it was.
            System.arraycopy(data,
                    0,
                    (byte[]) bitmapData.getPixels().getPixelBuffer().getArray(),
                    0,
                    data.length);

            // Releases the lock taken above before the bitmap is handed out.
            bitmap.unlockRegion(bitmapData);
            return bitmap;
        } else if (record.getInner() instanceof TargetHolder) {
            TargetHolder target = (TargetHolder) record.getInner();
            // Here the bitmap is decoded from the target's stream rather than built from raw
            // pixels.
            return new RasterBitmap(new BufferStream(target.getTarget().getStream()));
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
        }
    }

    private static PageSource createMetafile(RefRecord element) {
        // The metafile is read through a BufferStream wrapped around the owner's stream.
        return new PageSource(new BufferStream(element.getOwner().getStream()));
    }
}
