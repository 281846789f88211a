/*
 * Builds an image object from an image record, chosen by the runtime type of its contents. Raw
 * pixel bytes or encoded bytes become a RasterBitmap, and the other known kind is read from its
 * bytes as a MetafileImage. Anything else, including null contents, throws
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.converters;

import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.MetafileImage;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.ContentRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageContent;
import com.belvovio.viewer.internal.c.a.t.b.model.PathRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.TargetHolder;

public class ImageConverter {
    public static ImageWriter2 toImage(ContentRecord record) {
        if (record.getContents() instanceof PathRecord) {
            return convertRasterBitmap((PathRecord) record.getContents());
        } else if (record.getContents() instanceof BrushRecord) {
            return convertBitmapData((BrushRecord) record.getContents());
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Image");
        }
    }

    private static RasterBitmap convertRasterBitmap(PathRecord holder) {
        // For a raw payload, a bitmap is created from getMode, getLeft and getTop. It is locked
        // over its full area with its own pixel format, and lockBits is paired with unlockBits
        // before the bitmap is returned.
        if (holder.getPayload() instanceof ImageContent) {
            byte[] source = ((ImageContent) holder.getPayload()).getData();
            RasterBitmap bitmap = new RasterBitmap(holder.getMode(), holder.getLeft(), holder.getTop());
            RasterFrame data = bitmap.lockBits(new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    3,
                    bitmap.getPixelFormat());
            byte[] target = (byte[]) data.getBuffer().getStorage().copy();
            // Copies only as many bytes as both arrays hold. A 10-byte source copied into a
            // 16-byte buffer writes 10 bytes and leaves the last 6 unchanged, and a longer source
            // is cut to the buffer length.
            System.arraycopy(source, 0, target, 0, Math.min(source.length, target.length));
            bitmap.unlockBits(data);
            return bitmap;
        } else if (holder.getPayload() instanceof TargetHolder) {
            TargetHolder additional = (TargetHolder) holder.getPayload();
            return new RasterBitmap(new MemoryStream2(additional.getTarget().getBytes()));
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
        }
    }

    private static MetafileImage convertBitmapData(BrushRecord holder) {
        return new MetafileImage(new MemoryStream2(holder.getBrush().getBytes()));
    }
}
