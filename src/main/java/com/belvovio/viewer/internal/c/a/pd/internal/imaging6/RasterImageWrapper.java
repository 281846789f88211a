/*
 * Adapts a RasterImage4 to the RenderableImage interface by forwarding readiness checks, render
 * settings and pixel load and save calls to the wrapped image. The constructors validate and cast
 * the image once and store it together with an ownership flag. That flag decides whether disposing
 * the wrapper also disposes the image. Pixel calls pass a fresh copy of the bounds rectangle, so
 * the wrapped image cannot change the caller's rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.RenderableImage;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class RasterImageWrapper extends DisposableBase implements RenderableImage {
    private RasterImage4 rasterImage;

    private boolean ownsImage;

    public RasterImageWrapper(RasterImage4 image) {
        // Defaults to borrowing the image, so disposing this wrapper leaves the image alive for
        // its real owner.
        this(image, false);
    } // RasterImageWrapper(rasterimage)

    public RasterImageWrapper(RasterImage4 image, boolean takeOwnership) {
        this.setImage(image, takeOwnership);
    } // RasterImageWrapper(rasterimage, boolean)

    public RasterImage4 getRasterImage() {
        return rasterImage;
    } // getRasterImage()

    @Override
    public boolean isReady() {
        return rasterImage.isReady();
    } // isReady()

    @Override
    public RenderSettings getRenderSettings() {
        return this.rasterImage.getRenderSettings();
    } // getRenderSettings()

    @Override
    public void loadPixels(Rectangle2 entireBounds, RenderSettings settings, ImageDecoder decoder) {
        this.rasterImage.loadPixels(entireBounds.copy(), settings, decoder);
    } // loadPixels(rectangle, rendersettings, imagedecoder)

    @Override
    public void savePixels(Rectangle2 entireBounds, ImageEncoder encoder) {
        this.rasterImage.savePixels(entireBounds.copy(), encoder);
    } // savePixels(rectangle, imageencoder)

    @Override
    protected void releaseManaged() {
        // Only an owned image is disposed here; the base class cleanup runs afterwards in both
        // cases.
        if (this.ownsImage) {
            this.rasterImage.dispose();
        }
        super.releaseManaged();
    } // releaseManaged()

    private void setImage(RasterImage2 image, boolean takeOwnership) {
        // This check sits outside the try block, because there is nothing to dispose when the
        // image is null.
        if (image == null) {
            throw new ArgumentException3("image");
        }

        // If validation fails after ownership was handed over, the image is disposed before the
        // exception is rethrown, so an image given to a failing constructor is not left
        // undisposed.
        try {
            // A null result is treated as a type mismatch; the other image type is accepted only
            // when it is also a RasterImage4.
            RasterImage4 rasterimage = TypeHelper.tryCast(image, RasterImage4.class);
            if (rasterimage == null) {
                throw new ArgumentException3("The image is not a RasterImage type.");
            }
            this.rasterImage = rasterimage;
            this.ownsImage = takeOwnership;
        } catch (RuntimeException e) {
            if (takeOwnership) {
                image.dispose();
            }
            throw e;
        }
    } // setImage(image, boolean)
}
