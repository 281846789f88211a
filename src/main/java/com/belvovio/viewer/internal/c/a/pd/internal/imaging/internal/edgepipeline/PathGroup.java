/*
 * segment sends progress notices and, for non-null options, picks one of two paths. With no
 * regions, extractContours clusters the image through buildSegment and ImageLoader and hands the
 * groups to ContourTracer.extractRegions. Otherwise segmentWithEdges takes corners and grid points
 * from EdgeProcessor, detects edge points, and writes merged point arrays, and sometimes bounds,
 * back into options. Each path first advances progress by the number of stage notices it then
 * sends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgepipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.decomposition.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

public final class PathGroup {

    private PathGroup() {
    }

    public static void segment(final RasterImage2 image, final SegmentationOptions options) {
        ProgressReporter progressReporter = null;
        // A reporter is made only when options has a source; otherwise null goes to every progress
        // call.
        if (options != null && options.getSource() != null) {
            progressReporter = ProgressReporter.create(1);
            progressReporter.addHandler(options.getSource());
        }

        ProgressHelper.notifyProgressInfo(progressReporter, ProgressStage.Initialization);
        // With null options only the initialization notice is sent and no work is done.
        if (options != null) {
            final ItemList regionCollection = options.getRegionCollection();
            // A null or empty region collection selects contour extraction.
            if (regionCollection == null || regionCollection.isEmpty()) {
                extractContours(image, options, progressReporter);
            } else {
                segmentWithEdges(image, options, progressReporter);
            }
        }
    }

    private static void extractContours(final RasterImage2 image, final SegmentationOptions options, final ProgressReporter progressReporter) {
        // 2 matches the PreProcessing and Processing notices below.
        ProgressHelper.advanceProgressInfo(progressReporter, 2);

        final int tolerance = 5;
        final int threshold = 5;
        final int nbUnit = 1;
        final int componentIndex = 0;
        final int minDim = 20;

        ProgressHelper.notifyProgressInfo(progressReporter, ProgressStage.PreProcessing);

        final PageCollection groups = buildSegment(image);

        ProgressHelper.notifyProgressInfo(progressReporter, ProgressStage.Processing);

        // The settings above are passed unchanged, the last two cast to byte, with orange passed
        // as an ARGB value.
        ContourTracer.extractRegions(
                image,
                options,
                groups,
                tolerance,
                threshold,
                Color2.getOrange().toArgb(),
                nbUnit,
                (byte)componentIndex,
                (byte)minDim,
                progressReporter);
    }

    private static void segmentWithEdges(final RasterImage2 image, final SegmentationOptions options, final ProgressReporter progressReporter) {
        // 3 matches the PreProcessing, Processing and Finalization notices below.
        ProgressHelper.advanceProgressInfo(progressReporter, 3);

        //Initialization
        final ItemList extremePoints = new ItemList();
        final ItemList innerPoints = new ItemList();
        final ItemList blobPoints = new ItemList();

        //PreProcessing
        ProgressHelper.notifyProgressInfo(progressReporter, ProgressStage.PreProcessing);

        final ItemList corners = new ItemList();
        // One-element output slot for the grid points from computeRegionMask, which also fills
        // corners; detectEdges reads those corners, so it must run afterward.
        final Point2[][] allPoints = new Point2[1][];
        EdgeProcessor.computeRegionMask(image, options, corners, allPoints);
        final Point2[] gridPoints = allPoints[0];

        //Processing
        ProgressHelper.notifyProgressInfo(progressReporter, ProgressStage.Processing);

        EdgeProcessor.detectEdges(image,
               options,
               corners,
               70, 30,
               extremePoints,
               innerPoints,
               blobPoints,
                progressReporter);

        //Finalization
        ProgressHelper.notifyProgressInfo(progressReporter, ProgressStage.Finalization);

        // Primary points are the extreme points followed by the blob points, and secondary points
        // are the grid points followed by the inner points.
        final ItemList allTip = new ItemList();
        allTip.addRange(extremePoints);
        allTip.addRange(blobPoints);

        final ItemList allPM = new ItemList();
        allPM.addRange(gridPoints);
        allPM.addRange(innerPoints);

        options.setSecondaryPoints((Point2[])allPM.toArray(new Point2[0]));
        options.setPrimaryPoints((Point2[])allTip.toArray(new Point2[0]));

        final Rectangle2 twRect = options.getWorkingBounds();
        // Bounds become the image bounds plus the working area only when that area is neither the
        // whole image nor empty.
        if (Rectangle2.op_Inequality(twRect, image.getBounds()) && Rectangle2.op_Inequality(twRect, Rectangle2.getEmpty())) {
            options.setBounds(new Rectangle2[]{image.getBounds(), twRect});
        }
    }

    /**
     * Builds a root Segment at level 1, selected and orange, with clustering parameters and PNG
     * options writing to an in-memory stream. It returns what ImageLoader.process makes of the
     * image from that root.
     */
    private static PageCollection buildSegment(final RasterImage2 image) {
        final ClusterParameters parameters = new ClusterParameters();
        parameters.setFuzzifier(2);
        parameters.setMaxIterations(50);
        parameters.setEpsilon(1.0);

        final PngOptions2 aparam = new PngOptions2();
        aparam.setColorType(6);
        aparam.setSource(new StreamSource2(new MemoryStream2()));

        final Segment parentNode = new Segment();
        parentNode.setLevel(1);
        parentNode.setSelected(true);
        parentNode.setParameters(parameters);
        parentNode.setColor(Color2.getOrange());
        parentNode.setShape(aparam);

        return new ImageLoader(image).process(parentNode);
    }
}
