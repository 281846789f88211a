/*
 * Base for raster images whose pixels are collected in a PartialIntRaster kept as the image
 * source. writePixelData is the entry point. On the first write it builds a raster sized to the
 * image and fills it with pixels. flush then installs the raster, calls fill with its size and
 * calls onCompleted. Later writes go straight into the installed raster. isBusy reports whether
 * that raster is present, suspend forces it into place, and colour-space changes are passed on to
 * it.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.shaded.graphics.core.impl.rasters.PartialIntRaster;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;

/**
 * The base image class. It contains basic logic for work with any codec.
 */
public abstract class StreamCodec extends RasterImageBase {
    /**
     * Creates new instance of class.
     */
    protected StreamCodec() {
        super();
    }

    /**
     * Creates new instance of class.
     *
     * @param colorSpace
     *            The color space to be used.
     */
    protected StreamCodec(IndexTable colorSpace) {
        super(colorSpace);
    }

    @Override
    public final boolean isBusy() {
        return TypeHelper.isInstanceOf(getSource(), PartialIntRaster.class);
    }

    @Override
    public final void suspend() {
        // An empty rectangle with null pixels only builds and installs the raster from the current
        // pixels, without writing new data. If the raster is already installed, the call does
        // nothing.
        writePixelData(Rectangle2.getEmpty().copy(), null);
    }

    /**
     * Fills the specified size.
     *
     * @param width
     *            The width.
     * @param height
     *            The height.
     */
    protected abstract void fill(int width, int height);

    /**
     * Called on completed data initialization.
     */
    protected void onCompleted() {
    }

    @Override
    protected final void writePixelData(Rectangle2 rectangle, int[] pixels) {
        if (!TypeHelper.isInstanceOf(getSource(), PartialIntRaster.class)) {
            PartialIntRaster raster = null;
            try {
                raster = new PartialIntRaster(getWidth(), getHeight());
                raster.setColorSpace(getColorSpace());
                // The copy of current pixels can be skipped only when the given pixels cover the
                // whole bounds, because every pixel is then overwritten.
                if (Rectangle2.equals(rectangle, getBounds()) && pixels != null) {
                    raster.writePixels(rectangle.copy(), pixels);
                } else {
                    // Current pixels are copied in first, so areas outside the rectangle keep
                    // their content before the new pixels are laid over them.
                    PartialProcessorAdapter processor = new PartialProcessorAdapter(raster);
                    copyPixelsAsync(getBounds().copy(), processor);
                    if (pixels != null) {
                        raster.writePixels(rectangle.copy(), pixels);
                    }
                }
            } catch (RuntimeException e) {
                // A partly built raster is disposed before the exception is rethrown. flush is
                // reached only after a successful build.
                if (raster != null) {
                    raster.dispose();
                }
                throw e;
            }
            flush(raster);
        } else {
            // On an installed raster, null pixels write nothing.
            if (pixels != null) {
                TypeHelper.coerce(getSource(), PartialIntRaster.class).writePixels(rectangle.copy(), pixels);
            }
        }

    }

    @Override
    protected void onColorSpaceChanged(IndexTable oldColorSpace, IndexTable newColorSpace) {
        if (TypeHelper.isInstanceOf(getSource(), PartialIntRaster.class)) {
            // The raster gets the new colour space before the base class handles the change.
            TypeHelper.coerce(getSource(), PartialIntRaster.class).setColorSpace(newColorSpace);
        }

        super.onColorSpaceChanged(oldColorSpace, newColorSpace);
    }

    protected void flush(PartialIntRaster raster) {
        setSource(raster);

        // The source is set even when raster is null, and onCompleted still runs; only fill is
        // skipped.
        if (raster != null) {
            fill(raster.getWidth(), raster.getHeight());
        }

        onCompleted();
    }

}
