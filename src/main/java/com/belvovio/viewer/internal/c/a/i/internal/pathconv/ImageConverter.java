/*
 * Encodes a raster image, or one region of it, into an EmbeddedImage record. The float region is
 * converted to an integer rectangle, and that region is rendered as BMP into a memory stream. The
 * BMP stream is then rendered again into a second stream, whose bytes become the record's data.
 * Both streams are disposed in finally blocks, so an exception during rendering does not leave
 * them open.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathconv;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.formats.raster.embedded.EmbeddedImage;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2;
import com.belvovio.viewer.internal.drawing4.ImageRenderer;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public final class ImageConverter {
    private ImageConverter() {
    }

    public static EmbeddedImage toImageRecord(RasterImage3 rasImage) {
        // Uses the image's full bounds as the source region.
        return encodeImage(rasImage, RectangleF2.fromRectangle(rasImage.getBounds()));
    }

    public static EmbeddedImage encodeImage(Image2 image, RectangleF2 srcRect) {
        // asType gives null for an image that is not a RasterImage3, and such images are rejected
        // with NotSupportedException.
        RasterImage3 rasterImage = TypeHelper.asType(image, RasterImage3.class);
        if (rasterImage == null) {
            throw new NotSupportedException("Support only raster images.");
        }

        // Each coordinate goes through TypeHelper.toInt, so the fractional part of the float
        // rectangle does not reach the renderer.
        Rectangle2 sourceRect = new Rectangle2(
                TypeHelper.toInt(srcRect.getX()),
                TypeHelper.toInt(srcRect.getY()),
                TypeHelper.toInt(srcRect.getWidth()),
                TypeHelper.toInt(srcRect.getHeight()));

        EmbeddedImage record = new EmbeddedImage();
        MemoryStream2 sourceStream = ImageRenderer.renderImageRegion(rasterImage, sourceRect, ImageFormat2.getBmp());
        try {
            // Rewinds the rendered stream so the second render reads it from the start.
            sourceStream.setPosition(0L);

            // The destination stream is created with the source stream's long length cast to int.
            MemoryStream2 dstStream = new MemoryStream2((int) sourceStream.getLength());
            try {
                ImageRenderer.renderToStream(sourceStream, dstStream, 137224);
                record.setData(dstStream.toArray());
            } finally {
                dstStream.dispose();
            }
        } finally {
            sourceStream.dispose();
        }

        return record;
    }
}
