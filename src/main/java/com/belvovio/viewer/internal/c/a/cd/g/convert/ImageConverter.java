/*
 * Builds a BaseImage from a ResourceRecord. An AreaElement resource becomes a RasterBitmap, either
 * filled from raw pixel bytes or decoded from an encoded byte stream. A NestedRecord becomes a
 * Metafile2 read from its target's bytes. Unsupported resource or meta types raise
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.AreaElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteDataRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.NestedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ResourceRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TargetHolder;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.image.Metafile2;

/**
 * Converts EMF+ images to images
 */
public class ImageConverter {
    public static BaseImage convertImage(ResourceRecord image) {
        if (image.getResource() instanceof AreaElement) {
            return convertBitmap((AreaElement) image.getResource());
        } else if (image.getResource() instanceof NestedRecord) {
            return convertMetafile((NestedRecord) image.getResource());
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Image");
        }


    }

    private static RasterBitmap convertBitmap(AreaElement bitmap) {
        if (bitmap.getMeta() instanceof ByteDataRecord) {
            byte[] inputData = ((ByteDataRecord) bitmap.getMeta()).getData();
            // The flags, xMin and yMin values are passed as the constructor's three arguments.
            RasterBitmap result = new RasterBitmap(bitmap.getFlags(),
                    bitmap.getXMin(), bitmap.getYMin());

            // The whole bitmap area is locked with mode 3 in the bitmap's own pixel format. The
            // steps must run in this order: lock, copy the raw bytes in, then unlock.
            BitmapData2
                    data = result.lockRegion(new IntRectangle(0, 0, result.getWidth11(), result.getHeight12()),
                    3, result.getPixelFormat());

            // The buffer value must be a byte[], or the cast fails. arraycopy copies exactly
            // inputData.length bytes, so it throws IndexOutOfBoundsException if the locked buffer
            // is shorter.
            System.arraycopy(inputData, 0, (byte[]) data.getData().getBuffer().getValue(), 0, inputData.length);

            result.unlockRegion(data);


            return result;

        } else if (bitmap.getMeta() instanceof TargetHolder) {
            TargetHolder holder = (TargetHolder) bitmap.getMeta();

            // Here the target's bytes are handed to the RasterBitmap stream constructor to be
            // decoded, instead of being copied in as raw pixels.
            return new RasterBitmap(new ByteStream(holder.getTarget().getBytes()));
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static Metafile2 convertMetafile(NestedRecord bitmap) {
        return new Metafile2(new ByteStream(bitmap.getTarget().getBytes()));
    }
}
