/*
 * Applies rotate/flip, resize, scale and free rotation to a PSD image, layer by layer. Each entry
 * point fetches the image from pageRef and silently does nothing when it is null. applyRotateFlip
 * transforms each layer and its path, then updates the path resources, then swaps the header size
 * for quarter turns. resize and scale both compute a target size and per-axis factors and pass
 * them to applyScaledTransform, which scales the layers under the image's lock. For rotate/flip
 * and scaling, an image with no layers falls back to a whole-image operation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.psd.resources.PathResource;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.geometry7.Quadrilateral;
import com.belvovio.viewer.internal.geometry8.RotateFlipPoint;
import com.belvovio.viewer.internal.geometry8.RotateFlipRect;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.PageTransformer;
import com.belvovio.viewer.internal.layers.PathTransform;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageResizer;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.PropertyId;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.smartobject.SmartObjectLayer;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class RotateFlipProcessor implements RasterCache
{
    /**
     * Holds the image; every method checks get() for null before using it.
     */
    private final PropertyId<PsdImage> pageRef;

    public RotateFlipProcessor(PsdImage page)
    {
        this.pageRef = new PropertyId<PsdImage>(page);
    }

    @Override
    public final void applyRotateFlip(int rotateFlipType)
    {
        // Types 0 and 14 make no change here; isQuarterTurn also treats both as not swapping width
        // and height.
        if (rotateFlipType == 0 || rotateFlipType == 14)
        {
            return;
        }

        PsdImage image = pageRef.get();
        if (image == null)
        {
            return;
        }

        // Works on a copy of the layer array. With no layers, the image rotates itself, and the
        // path and header updates below are skipped.
        ObjectList<PsdLayer> layers = new ObjectList<>(image.getLayers());
        if (layers.size() == 0)
        {
            image.applyRotateFlip(rotateFlipType);
            return;
        }

        Iterator<PsdLayer> iterator = layers.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PsdLayer layer = iterator.next();
                // The target size comes from the image's current size, which the header swap
                // further down changes only after the loop.
                Point2 newSize = RotateFlipPoint.rotatedSize(image.getWidth(), image.getHeight(), rotateFlipType);

                // Each layer's pixels and its vector path get the same target size, with an empty
                // origin.
                PageTransformer.rotateFlipLayer(layer, rotateFlipType, Point2.getEmpty(), newSize);
                PageTransformer.applyRotationToPath(layer, rotateFlipType, AdaptiveResampler.empty(),
                        new AdaptiveResampler(newSize));
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.implementsType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Path resources are transformed while the image still reports its pre-rotation width and
        // height, since the header swap comes after.
        applyToHeaders(rotateFlipType);

        // Quarter turns swap the dimensions; for example, an 800x600 header becomes 600x800.
        if (isQuarterTurn(rotateFlipType))
        {
            int newWidth = image.getHeader().getWidth();
            image.getHeader().setWidth(image.getHeader().getHeight());
            image.getHeader().setHeight(newWidth);
        }
    }

    @Override
    public final void resize(int width, int height, int interpolationMode)
    {
        PsdImage image = pageRef.get();
        if (image == null)
        {
            return;
        }

        // The factors are source size divided by target size, so resizing an 800-pixel width to
        // 400 gives sx=2.0.
        applyScaledTransform(width, height, image.getWidth() / (double) width, image.getHeight() / (double) height,
                interpolationMode);
        // Records the caller's method name on the image after the transform.
        image.setLastOperation(LicenseGuard.callerMethodName());
    }

    @Override
    public final void scale(double scaleX, double scaleY, int interpolationMode)
    {
        PsdImage image = pageRef.get();
        if (image == null)
        {
            return;
        }

        // Here scaleX also acts as a divisor, with the result rounded half to even. A width of 801
        // with scaleX 2 gives 400.5, which rounds to 400.
        applyScaledTransform(TypeHelper.toInt(MathHelper.RoundToEven(image.getWidth() / scaleX)),
                TypeHelper.toInt(MathHelper.RoundToEven(image.getHeight() / scaleY)), scaleX, scaleY, interpolationMode);
        image.setLastOperation(LicenseGuard.callerMethodName());
    }

    @Override
    public final void rotate(float angle, boolean expand, Color2 backgroundColor)
    {
        PsdImage image = pageRef.get();
        if (image == null)
        {
            return;
        }

        // Unlike the other operations, rotate has no fallback for an image without layers, and it
        // does not touch the header.
        for (PsdLayer layer : image.getLayers())
        {
            Rectangle2 bounds = layer.getBoundsRect().copy();
            AdaptiveResampler offset = new AdaptiveResampler();
            // The rotation center is taken from the layer's bounds before rotating, which is why
            // the bounds are copied first.
            AdaptiveResampler layerRotationCenter =
                    new AdaptiveResampler(bounds.getLeft() + bounds.getWidth() / 2.0, bounds.getTop()
                            + bounds.getHeight() / 2.0);
            // The layer's pixels are copied into the full image bounds before it rotates.
            PageTransformer.copyPixelsInto(layer, image.getBounds());
            layer.rotate(angle, expand, backgroundColor);
            PageTransformer.applyColorTransform(layer, backgroundColor);

            // With expand, the offset is how far the layer's center moved during the rotation.
            // Otherwise it stays as the default-constructed value.
            if (expand)
            {
                AdaptiveResampler.subtract(new AdaptiveResampler(layer.getLeft() + layer.getWidth() / 2.0,
                        layer.getTop() + layer.getHeight() / 2.0), layerRotationCenter).copyTo(offset);
            }

            PageTransformer.applyRotationAboutCenter(layer, angle, layerRotationCenter, offset);
        }
    }

    /**
     * Layout changes need no handling, so this is empty.
     */
    @Override
    public final void onLayoutChanged(Rectangle2 bounds)
    {
    }

    /**
     * Applies the resolution to the matrices of a smart object layer.
     *
     * @param layer the layer to update
     * @param resolution the resolution to apply
     */
    public static void applyResolution(PsdLayer layer, Point2 resolution)
    {
        // Only smart object layers are changed; other layers are left as they are.
        SmartObjectLayer objectLayer = TypeHelper.tryCast(layer, SmartObjectLayer.class);
        if (objectLayer != null)
        {
            objectLayer.setNonAffineMatrix(Quadrilateral.untranslate(objectLayer.getTimestampInfo(),
                    Point2.toPointF(resolution)));
            objectLayer.setAffineMatrix(Quadrilateral.untranslate(objectLayer.getOpacityInfo(),
                    Point2.toPointF(resolution)));
            // The header is rebuilt only after both matrices are set.
            objectLayer.createHeader();
        }
    }

    /**
     * Scales the layer's bounds about the image center held by layerRotator. Width and height are
     * kept at least 1, so a tiny layer never collapses to empty bounds.
     */
    private static Rectangle2 transformBounds(RotateFlipRect layerRotator, Rectangle2 adjustedBounds, double scaleX,
            double scaleY)
    {
        layerRotator.copySourceTo(adjustedBounds);
        layerRotator.scaleBy(scaleX, scaleY, 0);
        Rectangle2 transformed = layerRotator.getTransformedRect();
        return new Rectangle2(transformed.getLeft(), transformed.getTop(), MathHelper.Max(1, transformed.getWidth()),
                MathHelper.Max(1, transformed.getHeight()));
    }

    /**
     * Even values 0 to 14 keep the dimensions and odd values 1 to 15 swap them; any other value
     * throws ImagingException2.
     */
    private static boolean isQuarterTurn(int rotateFlipType)
    {
        switch (rotateFlipType)
        {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
                return false;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
                return true;
            default:
                throw new ImagingException2("Unsupported rotate flip operation.");
        }
    }

    private void applyToHeaders(int rotateFlipType)
    {
        PsdImage image = pageRef.get();
        if (image == null)
        {
            return;
        }

        // Only PathResource blocks are transformed; other resource blocks stay unchanged.
        for (ImageResourceBlock block : image.getImageResources())
        {
            if (TypeHelper.isInstance(block, PathResource.class))
            {
                PathTransform transformer = new PathTransform((PathResource) block, image.getWidth(), image.getHeight());
                transformer.applyRotateFlip(rotateFlipType);
            }
        }
    }

    private void applyScaledTransform(int targetWidth, int targetHeight, double sx, double sy, int interpolationMode)
    {
        PsdImage image = pageRef.get();
        if (image == null)
        {
            return;
        }

        // Holding image.syncRoot keeps the layer loop, the header update and the source
        // replacement under one lock.
        synchronized (image.syncRoot)
        {
            PsdLayer[] layers = image.getLayers();
            // The rotator is centered at half the image size, rounded half to even; a width of 801
            // gives 400.
            RotateFlipRect layerRotator =
                    new RotateFlipRect(TypeHelper.toInt(MathHelper.RoundToEven(image.getWidth() / 2.0)),
                            TypeHelper.toInt(MathHelper.RoundToEven(image.getHeight() / 2.0)));

            // With no layers, ImageResizer handles the whole image, and the header and source
            // lines below are not reached.
            if (layers.length == 0)
            {
                ImageResizer.processImage(image, targetWidth, targetHeight, interpolationMode);
                return;
            }

            for (PsdLayer layer : layers)
            {
                // The fast path is used only for non-group layers with non-empty bounds.
                boolean useFastPath =
                        !layer.getBounds().isEmpty() && !TypeHelper.isInstance(layer, GroupLayer.class);
                PageTransformer transformSource = TypeHelper.tryCast(layer.getHandler(), PageTransformer.class);
                // The target bounds are computed from the bounds before layer.scale changes them.
                Rectangle2 scaledBounds = transformBounds(layerRotator, layer.getBoundsRect().copy(), sx, sy);

                if (useFastPath && transformSource != null)
                {
                    transformSource.unionBounds(scaledBounds);
                }

                layer.scale(sx, sy, interpolationMode);

                // If the scaled layer's bounds differ from the predicted bounds, the predicted
                // ones are imposed.
                if (useFastPath && Rectangle2.areNotEqual(layer.getBoundsRect(), scaledBounds))
                {
                    layer.setBoundsRect(scaledBounds);
                }
            }

            // The header takes the target size, and the image source is replaced with a new
            // RawDataSource over the image.
            image.getHeader().setWidth(targetWidth);
            image.getHeader().setHeight(targetHeight);
            image.setSource(new LayerCompositor.RawDataSource(image));
        }
    }
}
