/*
 * Manual segmentation in which the user's mask itself defines the layers: process only checks that
 * a mask is present, and getResult turns it into a MaskLayers result. The mask always becomes the
 * foreground layer. Background layers come from each closed subpath of the mask's path when
 * decomposition is enabled, or from the whole mask otherwise, and an empty path yields the
 * foreground only.
 */
package com.belvovio.viewer.internal.c.a.i.internal.segmentation;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.components.graphics.imaging.context.CrossPaintContext;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.components.graphics.imaging.masks.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.graphics.imaging.masks.options.MethodBase;
import com.belvovio.viewer.internal.components.graphics.imaging.masks.options.WrapperItem;
import com.belvovio.viewer.internal.components.graphics.imaging.masks.results.OperationResult;
import com.belvovio.viewer.internal.decomposition.DecompositionOperation;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ShapePathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.masking.MaskLayers;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PathIterator2;
import com.belvovio.viewer.internal.rendering.tiling.PathBuilder;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Implements segmentation by using manually defined foreground and background.
 */
public class ManualSegmentation extends DecompositionOperation {
    public ManualSegmentation(RasterImage3 image, MethodBase options) {
        super(image, options);
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        throw new NotSupportedException("State persistence is not supported for Manual segmentation method.");
    }


    /**
     * Walks the path one subpath at a time and keeps only subpaths that have points and for which
     * the iterator reports the closed flag, so open strokes give no region. A zero return from
     * copyToWithFlag means no subpath is left and ends the loop; the iterator is disposed even if
     * copying throws.
     */
    private static GraphicsPath[] extractRegions(GraphicsPath paths) {
        ObjectList<GraphicsPath> tmpRes = new ObjectList<GraphicsPath>();

        // Loop by subpaths
        final PathIterator2 pathIterator = new PathIterator2(paths);
        try {
            pathIterator.reset();
            int count;
            boolean isOutline = false;
            boolean[] isClosed = {false};
            do {
                final GraphicsPath subPath = new GraphicsPath();

                isClosed[0] = isOutline;
                count = pathIterator.copyToWithFlag(subPath, isClosed);
                isOutline = isClosed[0];

                // If is filled path
                if ((count > 0) && isOutline) {
                    tmpRes.addItem(subPath);
                }
            } while (count > 0);
        } finally {
            pathIterator.dispose();
        }

        // Return
        return tmpRes.toArray(new GraphicsPath[0]);
    }

    @Override
    public void process(CrossPaintContext context, boolean isPreview) {
        // Only validation happens here; the layers are built later in getResult.
        final WrapperItem options = (WrapperItem)getParameters();

        // Check if mask is null
        if (options.getMask() == null) {
            throw new ArgumentNullException("The specified mask is null.");
        }
    }

    @Override
    public OperationResult getResult() {
        final WrapperItem options = (WrapperItem) settings.getOptions();

        // Create layers
        final MaskLayers res = MaskLayers.create(settings, source, bounds);

        // Build a path from the mask
        final GraphicsPath commonPath = ShapePathBuilder.buildPath(options.getMask());
        // An empty path has no subpaths to split, so only the foreground layer is added.
        if (commonPath.getPointCount() == 0) {
            // Add as foreground
            res.addLayer(options.getMask(), true);
        }
        // Split the path into separate background regions when enabled
        else if (settings.isDecompositionEnabled()) {
            res.addLayer(options.getMask(), true);

            //create new path for each segment
            for (GraphicsPath path : extractRegions(commonPath)) {
                // Each closed subpath is rebuilt into its own shape and becomes a separate
                // background layer after the foreground layer.
                res.addLayer(PathBuilder.buildPaths(path), false);
            }
        } else {
            // Add original path
            res.addLayer(options.getMask(), true);

            // And as a negative region
            res.addLayer(options.getMask(), false);
        }

        return res;
    }
}
