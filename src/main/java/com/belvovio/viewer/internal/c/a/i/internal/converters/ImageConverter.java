/*
 * Builds an ImageBase from an image object, choosing by runtime type between a bitmap and a
 * metafile. A bitmap either gets raw pixel bytes copied into a newly created bitmap or is decoded
 * from a byte stream, and a metafile is read from a MemoryStream over its bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.converters;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.DictionaryReference;
import com.belvovio.viewer.internal.c.a.i.internal.records10.EncodedData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Gradient;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectReference;
import com.belvovio.viewer.internal.core.graphics.engine.io.stream2.MemoryStream;

public class ImageConverter {
    /**
     * A null object, or any type other than the two checked, ends in IllegalArgumentException.
     */
    public static ImageBase convertImage(ObjectReference reference)
    {
        if(reference.getObject() instanceof ImageAttributes2)
          return convertBitmap((ImageAttributes2)reference.getObject());
        if(reference.getObject() instanceof Gradient)
           return convertMetafile((Gradient)reference.getObject());


        throw new IllegalArgumentException("Unknown type of EMF+ Image");

    }

    /**
     * Raw payloads go into a bitmap built from the record's flags, left and top values. The whole
     * image area is locked and only the shorter of the two lengths is copied, so a short payload
     * leaves the remaining pixels as created and a long one is cut off; the region is unlocked
     * before returning. Bounds of any other type than the two checked throw
     * IllegalArgumentException.
     */
    private static Bitmap2 convertBitmap(ImageAttributes2 bitmapRecord) {
        if (bitmapRecord.getBounds() instanceof EncodedData) {
            byte[] bytes = ((EncodedData) bitmapRecord.getBounds()).getPayload();
            Bitmap2 bitmap = new Bitmap2(bitmapRecord.getFlags(), bitmapRecord.getLeft(), bitmapRecord.getTop());
            RasterData data = bitmap.lockRegion(new IntRect(0, 0, bitmap.getWidth22(), bitmap.getHeight20()), 3, bitmap.getPixelFormat());
            byte[] pixels = (byte[]) data.getData().getData().getArray();
            System.arraycopy(bytes, 0, pixels, 0, Math.min(bytes.length, pixels.length));
            bitmap.unlockRegion(data);
            return bitmap;
        }
        else if (bitmapRecord.getBounds() instanceof DictionaryReference) {
            DictionaryReference reference = (DictionaryReference) bitmapRecord.getBounds();
            return new Bitmap2(new MemoryStream(reference.getStream().getData()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");


    }

    private static Metafile2 convertMetafile(Gradient metafile) {
        return new Metafile2(new MemoryStream(metafile.getBrush().getData()));
    }
}
