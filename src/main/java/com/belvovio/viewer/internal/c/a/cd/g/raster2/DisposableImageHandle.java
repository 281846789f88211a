package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.libs.imaging.engine.core.lang.Disposable;

/**
 * This class helps to remove ambiguity when disposing images.
 */

class DisposableImageHandle implements Disposable {
    /**
     * The wrapped image.
     */
    private RasterImage2 image;
    /**
     * Decides whether dispose releases the image. wrap sets false, so a wrapped image outlives the
     * handle unless setOwned(true) is called.
     */
    private boolean owned;

    /**
     * Initializes a new instance of the DisposableImageHandle class.
     *
     * @param image Image which represents handled image.
     * @param owned True if the image is disposed with handle, otherwise false.
     */
    private DisposableImageHandle(RasterImage2 image, boolean owned) {
        this.image = image;
        setOwned(owned);
    }

    /**
     * It returns an instance of DisposableImageHandle wrapping the specified value.
     *
     * @param image The image that will be wrapped by a disposable handle.
     * @return A new instance of DisposableImageHandle that wraps the specified image.
     */
    public static DisposableImageHandle wrap(RasterImage2 image) {
        return new DisposableImageHandle(image, false);
    }

    public final boolean isOwned() {
        return owned;
    }

    public final void setOwned(boolean value) {
        owned = value;
    }

    public final RasterImage2 getImage() {
        return image;
    }

    @Override
    public final void dispose() {
        // Disposing does nothing when the image is not owned or is null. The reference is not
        // cleared, so a second dispose of an owned handle disposes the image again.
        if (isOwned() && image != null) {
            image.dispose();
        }
    }
}
