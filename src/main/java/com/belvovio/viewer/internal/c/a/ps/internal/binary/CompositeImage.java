/*
 * Groups several images into one image object that also acts as their container: each member is
 * pointed back at it on construction. On release, members are either disposed or detached,
 * depending on disposeImages. Members stay in the array passed in, in the given order, and the
 * count and first-image lookups read that array directly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.system.io.Stream;

public class CompositeImage extends com.belvovio.viewer.internal.drawing7.Image implements com.belvovio.viewer.internal.c.a.ps.internal.containers.ImageContainer {
    private final com.belvovio.viewer.internal.drawing7.Image[] images;
    /**
     * Decides at release time whether this composite owns its members (and disposes them) or only
     * borrows them (and clears their container link).
     */
    private final boolean disposeImages;
    private com.belvovio.viewer.internal.c.a.ps.internal.containers.ContainerOwner owner;

    public CompositeImage(com.belvovio.viewer.internal.drawing7.Image[] images, boolean disposeImages) {
        super();
        this.images = images;
        this.disposeImages = disposeImages;
        // Every element must be non-null, since setContainer is called on each one. A null entry
        // throws before construction finishes.
        for (com.belvovio.viewer.internal.drawing7.Image image : images)
            image.setContainer(this);
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public final int getCount() {
        return images.length;
    }

    @Override
    public final com.belvovio.viewer.internal.drawing7.Image[] getImages() {
        // Returns the backing array itself, so writes by a caller change the members this
        // composite later releases.
        return images;
    }

    @Override
    public final com.belvovio.viewer.internal.drawing7.Image getFirstImage() {
        // An empty array makes this throw ArrayIndexOutOfBoundsException.
        return images[0];
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.ps.internal.containers.ContainerOwner getOwner() {
        return owner;
    }

    @Override
    public final void setOwner(com.belvovio.viewer.internal.c.a.ps.internal.containers.ContainerOwner value) {
        // The owner is only stored and returned; nothing else in this class reads it.
        owner = value;
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int width, int height, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int width, int height, com.belvovio.viewer.internal.drawing7.ResizeSettings settings) {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(com.belvovio.viewer.internal.drawing7.ColorPalette palette, boolean updateColors) {
        throw new NotImplementedException();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.ps.internal.rasterization.RasterizedImage rasterize(com.belvovio.viewer.internal.drawing7.RasterizationOptions rasterization, int resizeType, com.belvovio.viewer.internal.drawing7.Rectangle sourceRect) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseManagedResources() {
        for (com.belvovio.viewer.internal.drawing7.Image image : images) {
            // Null slots and members already disposed elsewhere are skipped, so this loop never
            // disposes or detaches them.
            if ((image != null) && (!image.getDisposed())) {
                // Borrowed members get their container cleared instead of being disposed, so they
                // outlive the composite without a link back to it.
                if (disposeImages)
                    image.dispose();
                else
                    image.setContainer((com.belvovio.viewer.internal.drawing7.Image) null);
            }
        }

        // The base release runs only after every member has been handled.
        super.releaseManagedResources();
    }
}
