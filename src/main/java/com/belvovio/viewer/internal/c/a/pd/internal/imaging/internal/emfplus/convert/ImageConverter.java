/*
 * Turns EMF+ image records into image objects. A raw bitmap allocates a Bitmap2 of the recorded
 * size and pixel format and copies the pixel bytes into its buffer. A compressed bitmap and an
 * embedded metafile are each wrapped in a MemoryStream2 over their bytes and decoded by the
 * matching image constructor. BrushConverter reaches this class through convertImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.imaging.tiff.BitmapImage2;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CompressedBitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusBitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusMetafile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RawBitmapData;

/**
 * EMF+ image object converter
 */
public class ImageConverter {

    /**
     * Picks bitmap or metafile by the runtime type of the image data. Any other type, or null,
     * throws IllegalArgumentException.
     */
    public static ImageBase convertImage(EmfPlusImage image) {
        if (image.getImageData() instanceof EmfPlusBitmap)
            return convertBitmap((EmfPlusBitmap) image.getImageData());

        if (image.getImageData() instanceof EmfPlusMetafile)
            return convertEmbeddedImage((EmfPlusMetafile) image.getImageData());

        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static Bitmap2 convertBitmap(EmfPlusBitmap bitmapObject) {
        if (bitmapObject.getBitmapData() instanceof RawBitmapData) {
            final byte[] data = ((RawBitmapData) bitmapObject.getBitmapData()).getPixels();
            final Bitmap2 bitmap =
                    new Bitmap2(bitmapObject.getWidth(), bitmapObject.getHeight(), bitmapObject.getPixelFormat());

            // Requests the full bitmap area in the bitmap's own pixel format, so the buffer layout
            // matches the bitmap just created. The mode argument 3 is passed as it stands.
            final RasterBuffer rb = bitmap.getRegionData(
                    new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    3,
                    bitmap.getPixelFormat());
            final byte[] target = (byte[]) rb.getScan0().getTarget().getArray();
            // Copies a flat run of bytes with no per-row adjustment. If the record holds 1000
            // bytes and the buffer 1200, only 1000 are copied and the rest are left as allocated;
            // longer data is cut off at the buffer length.
            System.arraycopy(data, 0, target, 0, Math.min(data.length, target.length));
            // Hands the buffer back after the copy. It is obtained by getRegionData above, and the
            // copy must happen between the two calls.
            bitmap.unlockRegion(rb);

            return bitmap;
        } else if (bitmapObject.getBitmapData() instanceof CompressedBitmapData) {
            final CompressedBitmapData progressive = (CompressedBitmapData) bitmapObject.getBitmapData();

            // The compressed bytes are decoded by Bitmap2's stream constructor; no width, height
            // or pixel format from the record is used.
            return new Bitmap2(new MemoryStream2(progressive.getCompressedData().getBytes()));
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }


    private static BitmapImage2 convertEmbeddedImage(EmfPlusMetafile embeddedObject) {
        // The metafile payload bytes are passed whole to BitmapImage2 through a MemoryStream2.
        return new BitmapImage2(new MemoryStream2(embeddedObject.getMetafileData().getBytes()));
    }
}
