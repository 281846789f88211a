/*
 * Applies rotate-flip and resize requests to a PsdImage and keeps its layers, path-record
 * resources and header width and height in step with the change. Each plot overload first reads
 * the image from imageRef and does nothing when that yields null. A rotate-flip transforms every
 * layer, then each RecordContainer resource, then swaps the header dimensions for odd operation
 * values. Both resize overloads derive a target size and a pair of ratios and pass them to
 * applyResize. applyResize rescales every layer under the image's syncRoot lock, updates the
 * header and registers a new WeakPageRenderer. An image with no layers is handed whole to
 * rotateFlip or ImageResampler.render instead.
 */
package com.belvovio.viewer.internal.shaded.lib.imaging.core.imageresources;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.imaging.common.NotSupportedException;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.DoublePoint;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContourTransformer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GroupLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerTransformer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.PointTransform;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.RectangleTransform;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageResampler;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.WeakKey;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RecordContainer;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.gifexport.WeakPageRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class PsdImageTransformer implements Plotter {
    /**
     * The only link to the image; every method reads it again and returns early on null, so the
     * transformer keeps no other state.
     */
    private final WeakKey<PsdImage> imageRef;

    public PsdImageTransformer(final PsdImage image) {
        this.imageRef = new WeakKey<PsdImage>(image);
    }

    /**
     * Operation values 0 and 14 return before the image is read, so they change nothing; any other
     * value takes the layer path below.
     */
    @Override
    public final void plot(final int rotation) {
        PsdImage image = null;
        switch (rotation) {
            case 0:
            case 14:
                return;
            default:
                image = this.imageRef.get();
                if (image == null) {
                    return;
                }
                final ItemList<PsdLayer> layers = new ItemList<PsdLayer>(image.getLayers());
                // With no layers the whole raster is rotated by rotateFlip and the method returns
                // here, skipping the contour and header steps below.
                if (layers.size() == 0) {
                    image.rotateFlip(rotation);
                    return;
                }
                final Iterator<PsdLayer> iterator = layers.iterator();
                try {
                    while (iterator.hasNext()) {
                        final PsdLayer layer = iterator.next();
                        // rotateFlipLayer gets the flipped extent as a Point2 from the origin, and
                        // applyMatrix gets the same extent as a DoublePoint from zero, so both
                        // transforms use one size.
                        final Point2 size = PointTransform.flipSize(image.getMin(), image.getMax(), rotation);
                        LayerTransformer.rotateFlipLayer(layer, rotation, Point2.origin(), size);
                        LayerTransformer.applyMatrix(layer, rotation, DoublePoint.zero(), new DoublePoint(size));
                    }
                }
                finally {
                    // The iterator is disposed in finally when it implements Disposable, so an
                    // exception from a layer transform still releases it.
                    if (TypeHelper.canCast(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // Contours are transformed after every layer and before the header swap below.
                this.transformContours(rotation);
                // Odd operation values exchange width and height, e.g. a 300 by 200 header becomes
                // 200 by 300; even ones leave the header as it is.
                if (swapsDimensions(rotation)) {
                    final int width = image.getHeader().getWidth();
                    image.getHeader().setWidth(image.getHeader().getHeight());
                    image.getHeader().setHeight(width);
                }
        }
    }

    /**
     * Resizes to an explicit size; the ratios passed on are the current getMin and getMax over the
     * target, e.g. 400 to 200 gives 2.0. A zero target gives an infinite ratio, because double
     * division does not throw.
     */
    @Override
    public final void plot(final int width, final int height, final int interpolationMode) {
        final PsdImage image = this.imageRef.get();
        if (image == null) {
            return;
        }
        this.applyResize(width, height, (double) image.getMin() / width, (double) image.getMax() / height, interpolationMode);
    }

    /**
     * Resizes by ratio: the target size is getMin over scaleX and getMax over scaleY, rounded half
     * to even, e.g. 301 / 2.0 = 150.5 rounds to 150 and 303 / 2.0 = 151.5 rounds to 152; the
     * scales themselves are passed on as the ratios.
     */
    @Override
    public final void plot(final double scaleX, final double scaleY, final int interpolationMode) {
        final PsdImage image = this.imageRef.get();
        if (image == null) {
            return;
        }
        this.applyResize(TypeHelper.toInt(MathOps.roundHalfEven((double)(image.getMin() / scaleX))), TypeHelper.toInt(MathOps.roundHalfEven((double)(image.getMax() / scaleY))), scaleX, scaleY, interpolationMode);
    }

    /**
     * Runs the shared RectangleTransform on one rectangle: copySource loads the bounds, plot
     * scales them by the two ratios, and the result width and height are raised to at least 1, so
     * a computed width of 0 becomes 1.
     */
    private static Rectangle2 transformBounds(final RectangleTransform transform, final Rectangle2 sourceBounds, final double resolutionX, final double resolutionY) {
        transform.copySource(sourceBounds);
        transform.plot(resolutionX, resolutionY, 0);
        final Rectangle2 result = transform.getResult();
        return new Rectangle2(result.getLeft(), result.getTop(), MathOps.max(1, result.getWidth()), MathOps.max(1, result.getHeight()));
    }

    /**
     * Tells whether width and height trade places: even values 0 to 14 keep them, odd values 1 to
     * 15 swap them, and anything outside 0 to 15 throws NotSupportedException.
     */
    private static boolean swapsDimensions(final int rotation) {
        switch (rotation) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14: {
                return false;
            }
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15: {
                return true;
            }
            default: {
                throw new NotSupportedException("Unsupported rotate flip operation.");
            }
        }
    }

    /**
     * Builds a fresh ContourTransformer, with the image's getMin and getMax, for each resource
     * block that is a RecordContainer; other blocks are left alone.
     */
    private void transformContours(final int rotation) {
        final PsdImage image = this.imageRef.get();
        if (image == null) {
            return;
        }
        for (final ResourceBlock2 blob : image.getResources()) {
            if (TypeHelper.isInstanceOf(blob, RecordContainer.class)) {
                new ContourTransformer((RecordContainer)blob, image.getMin(), image.getMax()).applyRotateFlip(rotation);
            }
        }
    }

    /**
     * Callers supply both the target size and the matching ratios. The image lock is held for the
     * whole pass, covering the layer updates, the header change and the renderer registration.
     */
    private void applyResize(final int width, final int height, final double resolutionX, final double resolutionY, final int interpolationMode) {
        final PsdImage image = this.imageRef.get();
        if (image == null) {
            return;
        }
        synchronized (image.syncRoot) {
            final PsdLayer[] layers = image.getLayers();
            // Built once and reused for every layer, with transformBounds reloading its source
            // each time; construction takes half of getMin and getMax rounded half to even, e.g.
            // 301 gives 150.
            final RectangleTransform transform = new RectangleTransform(TypeHelper.toInt(MathOps.roundHalfEven(image.getMin() / 2.0)), TypeHelper.toInt(MathOps.roundHalfEven(image.getMax() / 2.0)));
            if (layers.length == 0) {
                // A layerless image is resampled whole, and the method returns without touching
                // the header or registering a renderer here.
                ImageResampler.render(image, width, height, interpolationMode);
                return;
            }
            final PsdLayer[] array;
            final int length = (array = layers).length;
            int i = 0;
            while (i < length) {
                final PsdLayer layer = array[i];
                // group layers and empty layers keep their bounds
                final boolean hasBounds = !layer.getBounds().isEmpty() && !TypeHelper.isInstanceOf(layer, GroupLayer.class);
                final LayerTransformer transformer = TypeHelper.castTo(layer.getDelegate(), LayerTransformer.class);
                // Target bounds come from a copy of getBounds11 taken before zoom runs, so they
                // reflect the layer's box before zooming.
                final Rectangle2 transformedBounds = transformBounds(transform, layer.getBounds11().copy(), resolutionX, resolutionY);
                // Bounds are expanded only for a layer that has bounds and whose delegate casts to
                // a LayerTransformer.
                if (hasBounds && transformer != null) {
                    transformer.expandBounds(transformedBounds);
                }
                layer.zoom(resolutionX, resolutionY, interpolationMode);
                // Bounds are written back only when zoom left them different from the computed
                // target.
                if (hasBounds && Rectangle2.notEqual(layer.getBounds11(), transformedBounds)) {
                    layer.setBounds(transformedBounds);
                }
                ++i;
            }
            // The header takes the requested size, not a size derived from the layers.
            image.getHeader().setWidth(width);
            image.getHeader().setHeight(height);
            image.registerRenderer(new WeakPageRenderer(image));
        }
    }
}
