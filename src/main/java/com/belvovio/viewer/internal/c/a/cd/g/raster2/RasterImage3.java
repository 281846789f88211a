package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.imaging.codepages.ConditionalOperand;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.core.imaging.codepages.exceptions.ImageOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.blur.FloatRadiusBlur;
import com.belvovio.viewer.internal.c.a.cd.g.blur.IntRadiusBlur;
import com.belvovio.viewer.internal.render.cache2.CachingRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.AntiTranspose;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.FlipHorizontal;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.FlipVertical;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.RasterWriter;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.Rotate180;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.RotateCcw90;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.RotateCw90;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.Transpose;
import com.belvovio.viewer.internal.c.a.cd.g.pS.PaletteQuantizer;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.reflection2.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * This class serves as a base-class for raster images.
 */
public abstract class RasterImage3 extends RasterImageBase {
    /**
     * Receives resize, rotate/flip and zoom requests in place of this image when set.
     */
    private Plotter delegate;

    /**
     * Constructor that creates empty image.
     */
    protected RasterImage3() {
    }

    /**
     * Constructor that creates image from an existing source.
     *
     * @param source The image source.
     */
    protected RasterImage3(ConditionalOperand source) {
        super(source);
    }

    /**
     * Gets the delegate that handles resize, rotate/flip and zoom requests.
     *
     * @return plotter value
     */
    public final Plotter getDelegate() {
        return this.delegate;
    }

    /**
     * Sets the delegate that handles resize, rotate/flip and zoom requests.
     *
     * @param value the delegate
     */
    public final void setDelegate(Plotter value) {
        this.delegate = value;
    }

    /**
     * Gets a value indicating whether the pixel storage accepts regions directly.
     *
     * @return true if the pixel storage is a RegionWriter; otherwise, false.
     */
    @Override
    public boolean isCached() {
        return getPixelStorage() instanceof RegionWriter;
    }

    /**
     * Loads every pixel through the lock registry back into this image. The work runs under
     * OPEN_PAREN, and endUpdate sits in finally so it always balances the beginUpdate.
     */
    @Override
    public void cacheData() {
        synchronized (OPEN_PAREN) {
            try {
                beginUpdate(true);
                pushState();
            } finally {
                endUpdate(true);
            }
        }
    }

    @Override
    public void resize(int width, int height, int resizeType) {
        applyChange(width, height, resizeType, true);
    }

    /**
     * Rotates, flips, or rotates and flips the Image, through the delegate when one is set.
     *
     * @param mode The rotate/flip mode.
     */
    @Override
    public void rotateFlipImage(int mode) {
        // With a delegate set, the image's own pixels are not rotated here; the delegate does the
        // work. The image is marked initialized even if plot throws.
        if (delegate != null) {
            synchronized (OPEN_PAREN) {
                try {
                    delegate.plot(mode);
                } finally {
                    setInitialized(true);
                }
            }
        } else {
            rotateFlip(mode);
        }
    }

    /**
     * Changes the brightness of the image.
     *
     * @param offset The brightness offset.
     */
    @Override
    public void adjustBrightness(int offset) {
        synchronized (OPEN_PAREN) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    // The operation object is disposed in finally whether or not applying it
                    // succeeds. The image is marked initialized only when the whole pass succeeds.
                    IntRadiusBlur op =
                            new IntRadiusBlur(this, getBounds(), offset);
                    try {
                        ProgressHelper.advance(this, 1);
                        ProgressHelper.update(this, 4);
                        ImageLockRegistry dir = ImageLockRegistry.getInstance();
                        // The lock key is the registry's hash XOR this image's hash, so each image
                        // gets its own key in the shared registry.
                        dir.acquire(this, dir.hashCode() ^ hashCode());
                        ImageLockRegistry.apply(this, getBounds(), op);
                    } finally {
                        op.dispose();
                    }
                    setInitialized(true);
                } catch (RuntimeException ex) {
                    throw new ImageOperationException("Can't change brigthness.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Changes the contrast of the image.
     *
     * @param offset The contrast offset.
     */
    @Override
    public void adjustContrast(float offset) {
        synchronized (OPEN_PAREN) {
            try {
                beginUpdate(true);
                verifyNotDisposed();
                try {
                    FloatRadiusBlur op =
                            new FloatRadiusBlur(this, getBounds(), offset);
                    try {
                        ProgressHelper.advance(this, 1);
                        ProgressHelper.update(this, 4);
                        ImageLockRegistry dir = ImageLockRegistry.getInstance();
                        dir.acquire(this, dir.hashCode() ^ hashCode());
                        ImageLockRegistry.apply(this, getBounds(), op);
                    } finally {
                        op.dispose();
                    }
                    setInitialized(true);
                } catch (RuntimeException ex) {
                    throw new ImageOperationException("Can't change contrast.", ex);
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * The returned sink builds a surface of the target size. It replaces this image's pixels only
     * when flushBuffer is called.
     */
    public PixelBufferSink createResizer(int width, int height) {
        return new ResizeOperation(this, width, height);
    }

    /**
     * Abstract method to resize the image
     *
     * @param width  new width
     * @param height new height
     */
    protected abstract void setSize(int width, int height);

    /**
     * Changes the dimension of the image.
     * Does not propagate the notification to the delegate.
     *
     * @param width      The width of the image.
     * @param height     The height of the image.
     * @param resizeType The resize type.
     */
    public final void changeWithoutNotify(int width, int height, int resizeType) {
        applyChange(width, height, resizeType, false);
    }

    /**
     * Changes the dimensions of the Image.
     *
     * @param width          The width of the image.
     * @param height         The height of the image.
     * @param resizeType     The resize type.
     * @param informDelegate Whether inform the delegate.
     */
    final void applyChange(int width, int height, int resizeType, boolean informDelegate) {
        // endUpdate runs in the outer finally, after the monitor is released, so it runs even if
        // acquiring the lock or resampling fails.
        try {
            synchronized (OPEN_PAREN) {
                try {
                    beginUpdate(true);
                    // The delegate is told first, and the local resample still runs afterwards, so
                    // both the delegate and this image see the new size.
                    if (informDelegate && this.getDelegate() != null) {
                        this.getDelegate().plot(width, height, resizeType);
                    }

                    ImageResampler.render(this, width, height, resizeType);
                    setInitialized(true);
                } finally {
                    setInitialized(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    protected void onUpdate() {
    }

    /**
     * Rotates, flips, or rotates and flips the Image.
     *
     * @param mode The rotate/flip mode; 0 and 14 leave the image unchanged.
     */
    public final void rotateFlip(int mode) {
        synchronized (OPEN_PAREN) {
            try {
                beginUpdate(true);
                // Modes 0 and 14 change nothing. They skip all work, including the progress calls
                // and surface rebuilding.
                if (mode != 14 && mode != 0) {
                    ProgressHelper.advance(this, 3);
                    ProgressHelper.update(this, 2);

                    RasterWriter op = null;

                    try {
                        // Each operation serves two mode values. The quarter turns and the
                        // transposes receive getMax() before getMin(), because those operations
                        // exchange the axes.
                        switch (mode) {
                            case 1:
                            case 15:
                                op = new RotateCw90(getMax(), getMin());
                                // Quarter turns and transposes also exchange the horizontal and
                                // vertical resolution, so the physical size stays consistent.
                                swapDimensions();
                                break;
                            case 2:
                            case 12:
                                op = new Rotate180(getMin(), getMax());
                                break;
                            case 3:
                            case 13:
                                op = new RotateCcw90(getMax(), getMin());
                                swapDimensions();
                                break;
                            case 4:
                            case 10:
                                op = new FlipHorizontal(getMin(), getMax());
                                break;
                            case 5:
                            case 11:
                                op = new Transpose(getMax(), getMin());
                                swapDimensions();
                                break;
                            case 6:
                            case 8:
                                op = new FlipVertical(getMin(), getMax());
                                break;
                            case 7:
                            case 9:
                                op = new AntiTranspose(getMax(), getMin());
                                swapDimensions();
                                break;
                            default:
                                // For an unknown mode, op stays null. The finally block still
                                // marks the image initialized and skips dispose.
                                throw new ImageOperationException("Unsupported rotate flip operation.");
                        }

                        ImageLockRegistry dir = ImageLockRegistry.getInstance();

                        op.setColorState(getColorState());
                        ProgressHelper.update(this, 4);
                        dir.acquire(this, dir.hashCode() ^ hashCode());
                        ImageLockRegistry.apply(this, this.getBounds().copy(), op);
                        ProgressHelper.update(this, 5);

                        // The new surface is sized from the operation's frame, not from the
                        // current bounds, because quarter turns exchange width and height.
                        renderInto(op.getFrame().getWidth(), op.getFrame().getHeight(), op);
                    } finally {
                        setInitialized(true);
                        if (op != null) {
                            op.dispose();
                        }
                    }
                }
            } finally {
                endUpdate(true);
            }
        }
    }

    /**
     * Divides the image dimensions by the given factors, or forwards the request
     * to the delegate when one is set.
     *
     * @param xScale Horizontal factor; the new width is the current width divided by it.
     * @param yScale Vertical factor; the new height is the current height divided by it.
     * @param method The resize type.
     */
    public final void zoom(double xScale, double yScale, int method) {
        // endUpdate runs in the outer finally even when the delegate or the resize throws.
        try {
            synchronized (OPEN_PAREN) {
                try {
                    beginUpdate(true);
                    if (this.getDelegate() != null) {
                        this.getDelegate().plot(xScale, yScale, method);
                    } else {
                        // Each side is rounded half-even and clamped to at least 1. For example,
                        // 100 / 3 = 33.33 gives 33; 5 / 2 = 2.5 gives 2; 100 / 300 = 0.33 rounds
                        // to 0 and becomes 1.
                        changeWithoutNotify(
                                MathOps.max(TypeHelper.toInt(MathOps.roundHalfEven(getMin() / xScale)), 1),
                                MathOps.max(TypeHelper.toInt(MathOps.roundHalfEven(getMax() / yScale)), 1),
                                method
                        );
                    }
                } finally {
                    setInitialized(true);
                }
            }
        } finally {
            endUpdate(true);
        }
    }

    /**
     * {@inheritDoc} Writes straight to the pixel storage when it is a RegionWriter;
     * otherwise rebuilds the in-memory surface.
     */
    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] pixels) {
        // A RegionWriter storage takes the region directly, and null pixels are skipped there. Any
        // other storage makes the whole surface rebuild.
        if (!(getPixelStorage() instanceof RegionWriter)) {
            // The palette is requantized only when the write covers the full bounds, so a partial
            // write never changes it.
            if (Rectangle2.areEqual(rect, getBounds()) && shouldUpdatePalette()) {
                setPalette(PaletteQuantizer.quantize(pixels, rect, 8));
            }
            savePixels(rect, pixels);
        } else if (pixels != null) {
            ((RegionWriter) getPixelStorage()).writeRegion(rect, pixels);
        }
    }

    /**
     * Saves the pixels.
     *
     * @param rect   The rect.
     * @param pixels The pixels.
     */
    private void savePixels(Rectangle2 rect, int[] pixels) {
        // The surface is disposed here only on failure. On success, ownership passes to the image
        // through applyPixels.
        ManagedImage managed = null;
        boolean isDirty = true;

        try {
            managed = new CachingRenderer(getMin(), getMax(), getSource(), getColorState());
            managed = ((CachingRenderer) managed).convert(this);

            // A full-bounds write needs no copy of the old pixels. A partial write must first copy
            // the current image so the rest is kept.
            if (Rectangle2.areEqual(rect, getBounds())) {
                managed.writeRegion(rect, pixels);
            } else {
                processPixels(managed, rect, pixels);
            }

            applyPixels(managed, getMin(), getMax());
            isDirty = false;
        } finally {
            if (isDirty && managed instanceof DisposableResource) {
                DisposableResource disp = (DisposableResource) managed;
                disp.dispose();
            }
        }
    }

    /**
     * Copies the current image into the target, then writes the given region over it.
     *
     * @param target A RegionWriter to write to.
     * @param rect   The rectangle region to write.
     * @param pixels A buffer containing the pixels to write.
     */
    private void processPixels(RegionWriter target, Rectangle2 rect, int[] pixels) {
        ImageLockRegistry dir = ImageLockRegistry.getInstance();
        dir.acquire(this, dir.hashCode() ^ hashCode());

        PropertyReader util = new PropertyReader(target);
        // The copy must come before the region write. In the other order, the copied old pixels
        // would overwrite the new region.
        ImageLockRegistry.apply(this, this.getBounds(), util);

        target.writeRegion(rect, pixels);
    }

    /**
     * Notifies a change in the source stream. Passes the new source to the pixel
     * storage when it is a Visitor.
     *
     * @param oldSource reference of the previous source stream.
     * @param value     reference of the current source stream.
     */
    @Override
    protected void onSourceChanging(ConditionalOperand oldSource, ConditionalOperand value) {
        // The pixel storage sees the new source before the base class processes the change.
        Visitor visitable = TypeHelper.castAs(getPixelStorage(), Visitor.class);
        if (visitable != null) {
            visitable.visit(value);
        }
        super.onSourceChanging(oldSource, value);
    }

    /**
     * Loads the whole image through the lock registry into itself.
     */
    private void pushState() {
        ImageLockRegistry dir = ImageLockRegistry.getInstance();
        dir.acquire(this, dir.hashCode() ^ hashCode());
        PropertyReader util = new PropertyReader(this);
        ImageLockRegistry.apply(this, this.getBounds(), util);
    }

    /**
     * Installs the given surface and, when it is not null, applies the new size.
     *
     * @param managed   The surface to install.
     * @param newWidth  The new image width.
     * @param newHeight The new image height.
     */
    private void applyPixels(RasterSink managed, int newWidth, int newHeight) {
        try {
            setSurface(managed);
            // A null surface is installed but leaves the size as it is. onUpdate runs in both
            // cases.
            if (managed != null) {
                setSize(newWidth, newHeight);
            }
            onUpdate();
        } finally {
            setInitialized(true);
        }
    }

    /**
     * Builds a new surface of the given size by passing the operation over this image tile by
     * tile, then installs it. On failure, the half-built surface is disposed.
     */
    private void renderInto(int newWidth, int newHeight, RasterWriter op) {
        ManagedImage managed = null;
        boolean isDirty = true;

        try {
            managed = new CachingRenderer(newWidth, newHeight, getSource(), getColorState());
            managed = ((CachingRenderer) managed).convert(this);

            TileRegionRenderer tileOp = new TileRegionRenderer(op, managed, newWidth, newHeight);
            PaintUtils.processRegion(new Rectangle2(0, 0, newWidth, newHeight), tileOp, this);

            // The old surface is cleared only after the tiles have been read from this image,
            // because processRegion uses this image as its source.
            setSurface((RasterSink) null);
            applyPixels(managed, newWidth, newHeight);

            isDirty = false;
        } finally {
            if (isDirty && managed instanceof DisposableResource) {
                DisposableResource disposable = (DisposableResource) managed;
                disposable.dispose();
            }
        }
    }

    // Exchanges the horizontal and vertical resolution after a quarter turn.
    private void swapDimensions() {
        double horizontalDpi = getHorizontalResolution();
        double verticalDpi = getVerticalResolution();

        // Equal resolutions need no exchange.
        if (horizontalDpi != verticalDpi) {
            setHorizontalResolution(verticalDpi);
            setVerticalResolution(horizontalDpi);
        }
    }

    /**
     * Sink that collects pixels into a separate surface and hands that surface to the image on
     * flush. Until the flush, the sink owns the surface.
     */
    private static class ResizeOperation extends ResourceBase implements PixelBufferSink {
        private final RasterImage3 machine;
        private ManagedImage operation;

        private int width;
        private int height;

        ResizeOperation(RasterImage3 machine, int width, int height) {
            this.machine = machine;

            this.height = height;
            this.width = width;

            createOperation();
        }

        private void createOperation() {
            ManagedImage managed = null;
            boolean isDirty = true;

            try {
                // The surface is made with no source stream. It takes only its colour state and
                // conversion from the image.
                managed = new CachingRenderer(width, height, null, machine.getColorState());
                managed = ((CachingRenderer) managed).convert(machine);
                operation = managed;

                isDirty = false;
            } finally {
                if (isDirty && TypeHelper.isInstance(managed, DisposableResource.class)) {
                    DisposableResource resource = (DisposableResource) managed;
                    resource.dispose();
                }
            }
        }

        /**
         * {@inheritDoc}
         *
         * Forwards the call to the drawing surface.
         */
        @Override
        public void writePixels(int[] values, Rectangle2 dstRect, Point2 srcOffset, Point2 previous) {
            // Only the destination rectangle is used; the source offset and the previous point are
            // not read.
            operation.writeRegion(dstRect, values);
        }

        @Override
        public void flushBuffer() {
            machine.applyPixels(operation, width, height);
            // The reference is cleared because the image now owns the surface. Otherwise
            // releaseManagedResources would dispose a surface that is in use.
            operation = null;
        }

        @Override
        protected void releaseManagedResources() {
            if (operation instanceof DisposableResource) {
                DisposableResource resource = (DisposableResource) operation;
                resource.dispose();
            }
            super.releaseManagedResources();
        }
    }
}
