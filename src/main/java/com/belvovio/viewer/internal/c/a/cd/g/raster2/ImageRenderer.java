/*
 * Renders a raster image through a list of layer effects and reports the outcome to a page state.
 * flush picks a painter and wraps it in a LayerPainter. When the list is empty or holds only
 * intermediate effects, flush runs the LayerPainter once on a 1x1 region with no pixels. Otherwise
 * it passes the LayerPainter with the update rectangle to ImageLockRegistry.apply. Each
 * writePixels run builds a bitmap, applies every effect through one graphics object, stores the
 * transform and image on the target and hands the pixels to the painter. The transform from the
 * last run becomes the target's bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.core.engine.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.drawing.impl.bitmaps.RasterGraphics;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.StyleConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.effects.BlendMode;
import com.belvovio.viewer.internal.c.a.cd.g.effects.IntermediateEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MergeEffect;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.imaging.pixels.PixelConverter;
import com.belvovio.viewer.internal.core.engine.drawing.impl.system.Disposable;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ImageRenderer implements Flusher {

    private final RasterImageBase image;
    private final IndexedTermList<BoundedImage> effects;
    /**
     * LayerPainter reads this for bounds and transform during a paint and writes the result image
     * to it; flush also writes its bounds, so it must be set before flush.
     */
    private PageState target;
    public final PageState getTarget() {
        return target;
    }

    public final void setTarget(PageState value) {
        target = value;
    }


    public ImageRenderer(RasterImageBase image, IndexedTermList<BoundedImage> effects,
                         PageState target) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        if (effects == null) {
            throw new ArgumentNullException2("effects");
        }
        this.image = image;
        this.effects = effects;
        setTarget(target);
    }


    @Override
    public void flush(Rectangle2 updateRect) {
        PaintBase painter;
        // Because && binds tighter than ||, the cached painter is chosen when the token reads 1,
        // or when it reads 0 and the current licence type is not Licensed. Any other case picks
        // the direct painter, which skips RenderCache.
        int license = TokenUtil.readRootInt(image);
        if ((license == 0) &&
                (LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed) || (license == 1)) {
            painter = new CachedPainter(image);
        } else {
            painter = new DirectPainter(image);
        }
        boolean isVectorFx = canRenderAsVector();
        LayerPainter imagePainter = new LayerPainter(image, effects, painter, this);

        if (isVectorFx) {
            // No source pixels are needed here: vVec is null, so writePixels runs the effects on
            // an empty 1x1 bitmap and never calls the painter.
            imagePainter.writePixels(new Rectangle2(0, 0, 1, 1), null, new Point2(0, 0),
                    new Point2(1, 1));
        } else {
            ImageLockRegistry registry = ImageLockRegistry.getInstance();

            // The lock key mixes the registry's and the image's hash codes; acquire is called
            // before apply for the same image.
            registry.acquire(image, registry.hashCode() ^ image.hashCode());
            ImageLockRegistry.apply(image, updateRect, imagePainter);
        }
        // The result is the transform from the most recent writePixels run; if no run happened it
        // is still null.
        getTarget().setBounds(imagePainter.getResult());
    }

    /**
     * Returns true when the effect list is empty or every entry is an IntermediateEffect, exiting
     * with false at the first other type. Example: [Intermediate, Merge] returns false on the
     * second item; the iterator is disposed on both exits.
     */
    private boolean canRenderAsVector() {

        {
            Iterator iIter = effects.iterator();
            try {
                {
                    BoundedImage iEffect;
                    do {
                        if (!iIter.hasNext()) {
                            return true;
                        }
                        iEffect = (BoundedImage) iIter.next();
                    }
                    while (TypeHelper.isType(iEffect, IntermediateEffect.class));
                    return false;
                }
            } finally {
                if (TypeHelper.canCast(iIter, Disposable.class)) {
                    ((Disposable) iIter).dispose();
                }
            }
        }
    }

    /**
     * Runs all effects over one region's pixels per writePixels call; result keeps the transform
     * from the latest call.
     */
    private static class LayerPainter implements PixelSink {

        private final RasterImageBase image;
        private final IndexedTermList<BoundedImage> effects;
        private final PaintBase painter;
        private final ImageRenderer owner;

        private ColorValue result;
        public final ColorValue getResult() {
            return result;
        }


        public LayerPainter(RasterImageBase image, IndexedTermList<BoundedImage> layerEffects,
                            PaintBase painter, ImageRenderer imageRenderer) {
            this.image = image;
            effects = layerEffects;
            this.painter = painter;
            owner = imageRenderer;
        }


        @Override
        public void writePixels(Rectangle2 iBounds, int[] vVec, Point2 updateStart,
                                Point2 updateSize) {
            // A null buffer marks the no-pixels run from flush: the bitmap is not filled and the
            // painter is not called.
            boolean isNotVector = vVec == null;
            float fx = iBounds.getX();
            float fy = iBounds.getY();
            int fSize = iBounds.getWidth();
            int fHeight = iBounds.getHeight();
            RasterBitmap img;
            try {
                img = new RasterBitmap(fSize, fHeight);
            } catch (ArgumentException2 e) {
                if ((iBounds.getWidth() > 0) && (iBounds.getHeight() > 0)) {
                    throw new OutOfMemoryError();
                }
                throw e;
            }
            try {
                img.setResolution(96.0F, 96.0F);
                if (!isNotVector) {
                    PixelConverter.writeRegion(img, vVec, new Rectangle2(0, 0, fSize, fHeight), null);
                }
                RasterGraphics fGraphics = RasterGraphics.create(img);
                try {
                    if (effects.size() > 0) {
                        // The first effect's mode seeds the join style, with World mapped to
                        // Display before its ordinal is taken.
                        SampleMode style0 = effects.get_Item(0).getBounds();

                        if (style0 == SampleMode.World) {
                            style0 = SampleMode.Display;
                        }
                        fGraphics.setJoinStyle(style0.ordinal());
                    }
                    // The target bounds give the base matrix, and the appended translation by
                    // (-fx,-fy) moves region coordinates to the bitmap origin. Example: for a
                    // region at (100,40), the point (100,40) maps to (0,0).
                    AffineMatrix fxForm = StyleConverter2.convertStyle(owner.getTarget().getBounds());

                    fxForm.translate5(-fx, -fy, MatrixOrder.Append.ordinal());
                    fGraphics.applyTransform(fxForm);
                    fGraphics.setTransform5(owner.getTarget().getTransform());
                    {
                        Iterator tempVar2 = effects.iterator();
                        while (tempVar2.hasNext()) {
                            BoundedImage item = (BoundedImage) tempVar2.next();

                            // World is set as the number 1 rather than by its own ordinal; every
                            // other mode uses its ordinal.
                            fGraphics.setJoinStyle(
                                    item.getBounds() == SampleMode.World ? 1 : item.getBounds().ordinal());
                            fGraphics.setFontStyle(item.getTop());
                            fGraphics.setCapStyle(item.getRight());
                            fGraphics.setCompositeMode(item.getLeft());
                            fGraphics.setTextMode(item.getBottom());
                            BoundedImage fx2 = item;
                            if (item instanceof MergeEffect) {
                                MergeEffect fxMerge = (MergeEffect) item;

                                // Replace-mode merges are applied through a new MergeEffect built
                                // from the original, with its fill shifted by (-fx,-fy) into
                                // bitmap space.
                                if (fxMerge.getMode() == BlendMode.Replace) {
                                    fx2 = new MergeEffect(fxMerge);
                                    ((MergeEffect) fx2).getFill().translate(-fx, -fy, MatrixOrder.Append);
                                }
                            }
                            try {
                                fx2.apply(image, img, fGraphics);
                            } catch (ArithmeticException ae) {
                                throw new OutOfMemoryError();
                            }
                        }
                    }

                    float[] matrix = fGraphics.getTransform4().toArray();
                    ColorValue fTransform = new ColorValue(matrix[0], matrix[1], matrix[2], matrix[3],
                            matrix[4], matrix[5]);

                    // Adds the region offset back, so the stored transform is in region
                    // coordinates again; the (100,40) region gets 100 and 40 added.
                    fTransform.translate(fx, fy);
                    result = fTransform;
                    owner.target.setTransform(fGraphics.getImage());
                } finally {
                    // The graphics object is disposed before the painter reads the bitmap; the
                    // bitmap itself is disposed in the outer finally.
                    fGraphics.dispose();
                }
                if (!isNotVector) {
                    painter.paint(iBounds, img, vVec);
                }
            } finally {
                img.dispose();
            }
        }
    }
}
