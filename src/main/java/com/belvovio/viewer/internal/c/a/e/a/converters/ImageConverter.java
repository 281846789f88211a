/*
 * Turns an image record into a drawable image. convertImage dispatches on the class of the
 * record's content: a bitmap record goes to convertBitmap, which either copies raw pixel bytes
 * into a new PixelBitmap or decodes an encoded byte stream, while a linked item goes to
 * convertMetafile, which decodes its bytes as a RasterBitmap. Any other content class, or null
 * content, raises IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.e.a.converters;

import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.DataRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.LinkedItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.TransformRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.TypedReference;
import com.belvovio.viewer.internal.shaded.lib.drawing.system.io.MemoryStream2;

public class ImageConverter {
    public static ImageBase convertImage(final ContainerBlock image) {
        if (image.getContent() instanceof TransformRecord) {
            return convertBitmap((TransformRecord) image.getContent());
        } else if (image.getContent() instanceof LinkedItem) {
            return convertMetafile((LinkedItem) image.getContent());
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static PixelBitmap convertBitmap(final TransformRecord bitmap) {
        if (bitmap.getHeader() instanceof DataRecord) {
            final byte[] source = ((DataRecord) bitmap.getHeader()).getData();
            final PixelBitmap result = new PixelBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixelFormat());
            // The whole bitmap is locked as one region so the copy below can fill its pixel buffer
            // directly, and it is unlocked before the bitmap is returned.
            final RasterImage2 target = result.lockRegion(new IntRectangle(0, 0, result.getWidth(), result.getHeight()), 3, result.getPixelFormat());
            final byte[] pixels = (byte[]) target.getPixelData().getBuffer().getArray();
            // Only the shorter length is copied: 100 source bytes into a 120-byte buffer leave the
            // last 20 untouched, while 150 source bytes are cut to 120.
            System.arraycopy(source, 0, pixels, 0, Math.min(source.length, pixels.length));
            result.unlockRegion(target);
            return result;
        } else if (bitmap.getHeader() instanceof TypedReference) {
            final TypedReference reference = (TypedReference) bitmap.getHeader();
            // Here the bytes are treated as an encoded image, and the PixelBitmap decodes them
            // from a memory stream.
            return new PixelBitmap(new MemoryStream2(reference.getTarget().getBytes()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static RasterBitmap convertMetafile(final LinkedItem metafile) {
        return new RasterBitmap(new MemoryStream2(metafile.getNext().getBytes()));
    }
}
