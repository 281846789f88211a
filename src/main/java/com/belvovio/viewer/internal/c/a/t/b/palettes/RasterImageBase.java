package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.IntArrayApplier;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ListenerApplier;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.ext.lib.core.imaging.buffers.RasterBuffer;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.dZ.PixelImage;
import com.belvovio.viewer.internal.c.a.t.b.palette.ColorPaletteReducer;

/// Provides access to raster image features.</summary>
public abstract class RasterImageBase extends RasterImage3 {
    protected RasterImageBase() {
    }

    /// <summary>Gets a value indicating whether it is possible
    /// to render pixels without intermediate storing.
    /// The value is true in cases when the render source
    /// implements <see cref="IntArrayApplier" /></summary>
    ///  <returns>True if can render direct.</returns>
    @Override
    public final boolean canRenderDirect() {
        // Direct rendering is possible only when the current render source accepts int pixel
        // arrays.
        return TypeHelper.isInstanceOf(getRenderSource(), IntArrayApplier.class);
    }

    /// <summary>Runs a modifying operation under the image lock that releases the cache.</summary>
    @Override
    public final void execute() {
        // The whole operation runs under the image lock as a modifying operation. exitOperation
        // runs even if the cache release throws.
        synchronized (this.lockObject) {
            boolean modify = true;
            try {
                enterOperation(modify);
                releaseCache();
            }
            finally {
                exitOperation(modify);
            }
        }
    }

    ///  <param name="currentWidth">The current image width.</param>
    ///  <param name="currentHeight">Height of the current image.</param>
    protected abstract void applyRegion(int currentWidth, int currentHeight);

    ///  Called after new pixels have been rendered into the image.
    protected void onPixelsRendered() {
    }

    ///  <param name="pixArea">The area.</param>
    ///  <param name="colors">The colors.</param>
    @Override
    public final void applyPixels(IntRectangle pixArea, int[] colors) {
        // A source that cannot take pixel arrays is replaced by a new one built from the colors.
        if (!TypeHelper.isInstanceOf(getRenderSource(), IntArrayApplier.class)) {
            // For a full-image write on an image with alpha, a source quantized to at most 8
            // colors is installed first.
            if (IntRectangle.hasSameBounds(pixArea, getRectangle()) && hasAnyAlpha()) {
                int maxColors = 8;
                this.setSource(ColorPaletteReducer.quantize(colors, pixArea.copy(), maxColors));
            }
            this.replaceSource(pixArea.copy(), colors);
        } else {
            // In the direct path a null color array is silently ignored.
            if (colors != null) {
                ((IntArrayApplier) getRenderSource()).apply(pixArea.copy(), colors);
            }
        }
    }

    /**
     * Builds a new pixel source in the current color model, fills it and renders it into this
     * image. On failure a closable source is disposed and the same exception is rethrown.
     */
    private void replaceSource(IntRectangle area, int[] pixels) {
        RasterBuffer source = null;

        try {
            source = new PixelImage(getColorModel());
            source = ((PixelImage) (source)).withOutputContext(this);

            // Both branches hand the pixels to the new source's apply.
            if (IntRectangle.hasSameBounds(area, getRectangle())) {
                source.apply(area.copy(), pixels);
            } else {
                writePixels(source, area.copy(), pixels);
            }

            renderRegion(source, getWidth(), getHeight());
        }
        catch (RuntimeException firstException) {
            if (TypeHelper.isInstanceOf(source, CloseableIterator.class)) {
                ((CloseableIterator) source).dispose();
            }

            throw firstException;
        }
    }

    private void writePixels(IntArrayApplier target, IntRectangle area, int[] pixels) {
        target.apply(area.copy(), pixels);
    }

    ///  Called when the color model is changed.
    @Override
    protected void onColorModelChanged(PixelSource oldColorModel, PixelSource newColorModel) {
        // A render source that listens for color-model changes is told about the new model before
        // the base class reacts.
        ListenerApplier forwardNotify = TypeHelper.coerce(getRenderSource(), ListenerApplier.class);
        if (forwardNotify != null) {
            forwardNotify.apply(newColorModel);
        }

        super.onColorModelChanged(oldColorModel, newColorModel);
    }

    private void releaseCache() {
    }

    private void renderRegion(Renderer renderer, int currentWidth, int currentHeight) {
        try {
            // The renderer is installed even when null. applyRegion runs only for a non-null
            // renderer.
            setImage(renderer);
            if (renderer != null) {
                applyRegion(currentWidth, currentHeight);
            }

            onPixelsRendered();
        }
        finally {
            // The image is marked dirty even if rendering throws.
            setDirty(true);
        }
    }
}
