/*
 * Exposes a RasterImage3 as an ImageSource by forwarding each read and descriptor call to it.
 * Ownership decides whether releasing the handle disposes the image. When ownership is requested
 * and the image check fails, the image is disposed before the exception propagates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class RasterImageHandle extends DisposableObject2 implements ImageSource {
    private RasterImage3 owner;
    private boolean ownsImage;

    public RasterImageHandle(RasterImage3 image) {
        // Without an ownership flag, the handle borrows the image and never disposes it.
        this(image, false);
    }

    public RasterImageHandle(RasterImage3 image, boolean ownsImage) {
        this.initialize(image, ownsImage);
    }

    public RasterImage3 getRasterImage() {
        return owner;
    }

    @Override
    public boolean canRead() {
        return this.owner.canRead();
    }

    @Override
    public PixelData getPixelData() {
        return this.owner.getPixelData();
    }

    @Override
    public void readRawData(Rectangle2 bounds, PixelData rawDataSettings, PixelDataWriter callback) {
        this.owner.readRawData(bounds.copy(), rawDataSettings, callback);
    }

    @Override
    public void readPixels(Rectangle2 bounds, FrameWriteCallback callback) {
        this.owner.readPixels(bounds.copy(), callback);
    }

    @Override
    protected void releaseResources() {
        // The image is disposed before the base release, and only when the handle owns it.
        if (this.ownsImage) {
            this.owner.dispose();
        }

        super.releaseResources();
    }

    private void initialize(RasterImage4 image, boolean ownsImage) {
        // A null image fails before the try block, so nothing is disposed.
        if (image == null) {
            throw new ArgumentException("image");
        }

        try {
            RasterImage3 rasterImage = TypeHelper.tryCast(image, RasterImage3.class);
            if (rasterImage == null) {
                throw new ArgumentException("The image is not a RasterImage type.");
            }

            this.owner = rasterImage;
            this.ownsImage = ownsImage;
        } catch (RuntimeException e) {
            if (ownsImage) {
                image.dispose();
            }

            throw e;
        }
    }
}
