/*
 * Adapts a raster image to the ImageDataSource interface by forwarding indexed state, settings and
 * pixel requests to it, passing each request a copy of the rectangle so the caller's instance is
 * not handed on. Construction validates the image, and when ownership is requested the image is
 * disposed with this wrapper, or immediately if validation fails.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.ImageDataSink;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.ImageDataSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.PixelSink;

public class RasterImageWrapper extends DisposableObject2 implements ImageDataSource {
    private RasterImage3 image;
    /**
     * When true, releaseManaged disposes the wrapped image.
     */
    private boolean ownsImage;

    public RasterImageWrapper(RasterImage3 image) {
        this(image, false);
    }

    public RasterImageWrapper(RasterImage3 image, boolean ownsImage) {
        setImage(image, ownsImage);
    }

    public RasterImage3 getImage() {
        return image;
    }

    @Override
    public boolean isIndexed() {
        return image.isIndexed();
    }

    @Override
    public ImageSettings getImageSettings() {
        return image.getImageSettings();
    }

    @Override
    public void requestRawData(Rectangle2 rect, ImageSettings settings, PixelSink sink) {
        image.requestRawData(rect.copy(), settings, sink);
    }

    @Override
    public void requestPixels(Rectangle2 rect, ImageDataSink sink) {
        image.requestPixels(rect.copy(), sink);
    }

    @Override
    protected void releaseManaged() {
        // A borrowed image is left undisposed so its owner can keep using it.
        if (ownsImage)
            image.dispose();
        super.releaseManaged();
    }

    /**
     * Accepts the wider RasterImage2 type and narrows it; anything not a RasterImage3 throws
     * ArgumentException.
     */
    private void setImage(RasterImage2 image, boolean ownsImage) {
        if (image == null)
            throw new ArgumentException("image");
        try {
            RasterImage3 rasterImage = TypeHelper.castOrNull(image, RasterImage3.class);
            if (rasterImage == null)
                throw new ArgumentException("The image is not a RasterImage type.");
            this.image = rasterImage;
            this.ownsImage = ownsImage;
        } catch (RuntimeException e) {
            // The wrapper never stored the image, so an owned image would otherwise never be
            // disposed.
            if (ownsImage)
                image.dispose();
            throw e;
        }
    }
}
