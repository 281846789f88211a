/*
 * Builds a drawable image from an EMF+ image object. Raw pixel bitmaps are copied into a newly
 * allocated bitmap. Compressed bitmaps and metafiles are read back from their bytes through a
 * MemoryStream. Unknown image data raises IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emfplus;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.MetafileImage;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBitmap;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusBitmapPixelData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusCompressedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusImage;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusMetafile;
import com.belvovio.viewer.internal.c.a.ps.system.io.MemoryStream;

/**
 * <p>
 * Converter from EMF+ Image to shared image
 * </p>
 */
public class ImageConverter
{
    /**
     * getImageData is read once per check. If it is null, both checks fail and the method throws.
     */
    public static ImageBase convertImage(EmfPlusImage image)
    {
        if (image.getImageData() instanceof EmfPlusBitmap)
            return convertBitmap((EmfPlusBitmap) image.getImageData());

        if (image.getImageData() instanceof EmfPlusMetafile)
            return convertMetafile((EmfPlusMetafile) image.getImageData());

        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static Bitmap2 convertBitmap(EmfPlusBitmap bitmap)
    {
        // Raw pixel data is copied byte for byte, so its layout must already match the width,
        // height and pixel format of the new bitmap.
        if (bitmap.getBitmapData() instanceof EmfPlusBitmapPixelData)
        {
            final byte[] pixels = ((EmfPlusBitmapPixelData) bitmap.getBitmapData()).getPixels();
            final Bitmap2 result = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixelFormat());
            // Locks the whole bitmap, from 0,0 to its full width and height, in its own pixel
            // format, so the buffer of the frame covers every pixel.
            final ImageFrame frame = result.lockRegion(new Rect2(0, 0, result.getWidth47(), result.getHeight42()), 3,
                    result.getPixelFormat());
            // Copies pixels.length bytes. If the source is longer than the locked buffer, the copy
            // throws IndexOutOfBoundsException, and the region is then never released.
            System.arraycopy(pixels, 0, (byte[]) frame.getPixelBuffer().getStorage().getArray(), 0, pixels.length);
            // The frame is released only after the copy, and the bitmap is returned only after the
            // release.
            result.releaseRegion(frame);
            return result;
        }

        if (bitmap.getBitmapData() instanceof EmfPlusCompressedImage)
        {
            final EmfPlusCompressedImage compressed = (EmfPlusCompressedImage) bitmap.getBitmapData();
            // Compressed data is decoded by the Bitmap2 stream constructor from its stored bytes.
            return new Bitmap2(new MemoryStream(compressed.getImageData().getBytes()));
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static MetafileImage convertMetafile(EmfPlusMetafile metafile)
    {
        // The metafile bytes are wrapped as they are. How they are read is up to MetafileImage.
        return new MetafileImage(new MemoryStream(metafile.getMetafileData().getBytes()));
    }
}
