/*
 * Builds frames from a user-supplied mask path rather than computing segments. processImage only
 * checks that a path is present, throwing NullMaskException if not. decompose rasterizes the path
 * and always adds it as a frame flagged true; when the options are selected and the path has
 * points, each closed figure of the path is added as a separate frame flagged false, and when not
 * selected the whole path is added again flagged false. Saving state through renderTo is not
 * supported and throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.FrameCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PathRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.AbstractDecomposition;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ManualOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NullMaskException;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;

public class ManualSegmentation extends AbstractDecomposition {
    public ManualSegmentation(RasterImage2 source, Segment options) {
        super(source, options);
    }


    @Override
    public void renderTo(BinaryWriter s) {
        throw new NotSupportedException("State persistence is not supported for Manual segmentation method.");
    }

    // Splits the path into its figures and keeps only the closed ones.
    private static GraphicsPath[] extractClosedFigures(GraphicsPath path) {
        ItemList<GraphicsPath> list = new ItemList<>();
        DrawingSettings settings = new DrawingSettings(path);
        try {
            settings.initialize();

            // nextFigure returns a positive value while a figure was read, and reports through the
            // one-element array whether that figure is closed.
            int step = 0;
            boolean isFigureClosed = false;
            do {
                GraphicsPath figure = new GraphicsPath();

                boolean[] isClosed = {isFigureClosed};
                step = settings.nextFigure(figure, isClosed);
                isFigureClosed = isClosed[0];

                // Open figures and the final call that reads nothing are both skipped.
                if ((step > 0) && isFigureClosed) {
                    list.addItem(figure);
                }
            } while (step > 0);
        } finally {
            // The settings are disposed even if reading a figure throws.
            settings.dispose();
        }
        return (GraphicsPath[]) list.toArray(new GraphicsPath[0]);
    }


    /**
     * Reads the path from getStream(), not from the options used by decompose.
     */
    @Override
    public void processImage(ProgressHandler progress, boolean isPreview) {
        ManualOptions wrapped = (ManualOptions) getStream();
        if (wrapped.getPath() == null) {
            throw new NullMaskException("The specified mask is null.");
        }
    }

    /**
     * The rasterized path only decides which case applies; the frames store the original path or
     * the closed figures.
     */
    @Override
    public PageCollection decompose() {
        ManualOptions options = (ManualOptions) this.options.getParameters();
        FrameCollection collection = FrameCollection.create(this.options, image, bounds);
        GraphicsPath path = PathRasterizer.renderPath(options.getPath());

        // A path that rasterizes to no points yields just one frame, whatever the selection flag.
        if (path.getPointCount() == 0) {
            collection.addFrame(options.getPath(), true);
        } else if (this.options.isSelected()) {
            collection.addFrame(options.getPath(), true);

            for (GraphicsPath selectedPath : extractClosedFigures(path)) {
                collection.addFrame(ObjectType.convert(selectedPath), false);
            }
        } else {
            // When not selected, the same path is added twice, first flagged true and then false.
            collection.addFrame(options.getPath(), true);
            collection.addFrame(options.getPath(), false);
        }
        return collection;
    }
}
