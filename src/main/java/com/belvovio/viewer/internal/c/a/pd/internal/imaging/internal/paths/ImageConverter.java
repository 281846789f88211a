/*
 * Renders a raster image, or a rectangle of one, to BMP bytes held in a BinaryBuffer backed by a
 * memory stream. convertImage covers the whole image by passing the image's own bounds.
 * BrushConverter calls convertImageRegion directly for texture brushes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * Represents image converter to a binary buffer.
 */
public final class ImageConverter {
    private ImageConverter() {
    }

    /**
     * Converts a raster image to the instance of <see cref="BinaryBuffer"/> type.
     */
    public static BinaryBuffer convertImage(RasterImage2 image) {
        return convertImageRegion(image, RectangleF2.to_RectangleF(image.getBounds()));
    }

    /**
     * Converts a region of an image to the instance of <see cref="BinaryBuffer"/> type.
     */
    public static BinaryBuffer convertImageRegion(FloatValue source, RectangleF2 region) {
        // A source that is not a RasterImage2 casts to null and is refused here, before any stream
        // is created or rendering starts.
        RasterImage2 image = TypeHelper.cast(source, RasterImage2.class);
        if (image == null) {
            throw new NotSupportedException("Support only raster images.");
        }

        // The float region is converted to integer pixel bounds with TypeHelper.toInt before it is
        // handed to the renderer.
        Rectangle2 bounds = new Rectangle2(TypeHelper.toInt(region.getX()), TypeHelper.toInt(region.getY()), TypeHelper.toInt(region.getWidth()), TypeHelper.toInt(region.getHeight()));
        BinaryBuffer result = new BinaryBuffer();
        result.setBacking(new MemoryStream2());
        MemoryStream2 wrapperStream = ImageRenderer.renderImageWithBounds(image, bounds, ImageFormat2.getBmp());
        try {
            // Rewinding to 0 makes the copy start at the first rendered byte, wherever rendering
            // left the stream position.
            wrapperStream.setPosition(0L);
            ImageRenderer.copyImage(wrapperStream, result.getBacking(), 137224);
        } finally {
            // Disposal sits in finally so the temporary render stream is released even if the copy
            // throws; the returned buffer keeps only its own backing stream.
            wrapperStream.dispose();
        }

        return result;
    }
}
