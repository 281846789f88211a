/*
 * Turns EMF+ image records into drawable images. convertImage dispatches on the record kind:
 * bitmaps go to convertBitmap and metafiles go to convertMetafile. A bitmap is built either by
 * copying raw pixel bytes into a locked pixel buffer or by decoding an embedded byte stream. A
 * metafile is always wrapped from its byte stream. Unrecognised kinds throw
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.engine.core.common.imaging2.MetafileRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.AbstractTextWalker;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.OneArgOperation;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.AutoShape;
import com.belvovio.viewer.internal.c.a.a.c.ba.ImageRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.RefRecord;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.imaging.engine.core.common.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.ImageBase;

public class EmfPlusImages {

    public static ImageBase convertImage(OneArgOperation image) {
        if ((image.getImageRecord()) instanceof AutoShape) {
            return convertBitmap((AutoShape) image.getImageRecord());
        } else if ((image.getImageRecord()) instanceof AbstractTextWalker) {
            return convertMetafile((AbstractTextWalker) image.getImageRecord());
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Image");
        }
    }

    private static RasterImage2 convertBitmap(AutoShape image) {
        if ((image.getData()) instanceof ImageRecord) {
            byte[] pixels = ((ImageRecord) image.getData()).getData();
            // The width, height and pixel format come from the record. The raw bytes are copied
            // with no per-pixel conversion, so they must already be laid out for that format.
            RasterImage2 res = new RasterImage2(image.getWidth(), image.getHeight(), image.getPixelFormat());
            // The whole image rectangle is locked with mode 3 for the image's frame count. This
            // gives a pixel buffer whose storage array receives the copy.
            PixelBuffer pixelBuffer = res.lockBits(new Rectangle2(0, 0, res.getWidth4(), res.getHeight4()), 3, res.getFrameCount());
            // The bytes are copied from offset 0 for pixels.length bytes. If the source is longer
            // than the buffer storage, arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(pixels, 0, (byte[]) pixelBuffer.getPixelData().getStorage().getArray(), 0, pixels.length);
            // The filled buffer is handed back to the image. Without this step the copied bytes
            // would stay only in the locked buffer.
            res.setPixelBuffer(pixelBuffer);

            return res;
        } else if ((image.getData()) instanceof RefRecord) {
            RefRecord design = (RefRecord) image.getData();
            // Here the image is decoded from the referenced byte stream instead of being built
            // from dimensions.
            return new RasterImage2(new ByteArrayStream(design.getReference().getStream()));
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
        }
    }

    private static MetafileRecord convertMetafile(AbstractTextWalker metafile) {
        return new MetafileRecord(new ByteArrayStream(metafile.getMetafileData().getStream()));
    }
}
