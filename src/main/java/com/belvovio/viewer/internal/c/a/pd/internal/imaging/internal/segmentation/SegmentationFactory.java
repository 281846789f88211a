/*
 * Builds image segmentation objects. create validates fallback and its parameters, then chooses by
 * fallback.getLevel(). Level 0 builds ManualSegmentation and requires ManualSelectionParams.
 * Levels 1 to 4 build k-means, C-means, watershed or graph-cut segmenters and require
 * ClusterParameters; any other level throws NotSupportedException. createFromState reads a type
 * name and rebuilds only GraphCutSegmenter, rejecting every other name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusteringMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.masking.ManualSelectionParams;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.AbstractDecomposition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.watershed.WatershedSegmenter;
import com.belvovio.viewer.internal.imaging.internal.graphcut.GraphCutSegmenter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;

/**
 * Image segmentation factory class
 */
public final class SegmentationFactory {

    /**
     * Creates the specified image automation segmentation object.
     *
     * @param parameters Segmentation parameters
     * @param fallback   The fallback.
     * @return The segmentation
     */
    public static AbstractDecomposition create(final ImageStream parameters, final Segment fallback) {
        AbstractDecomposition result = null;
        // Both null checks run before getLevel or any type check, so missing options always fail
        // with ArgumentNullException.
        if (fallback == null) {
            throw new ArgumentNullException("Image masking options is empty");
        }

        if (fallback.getParameters() == null) {
            throw new ArgumentNullException("Image masking arguments is empty");
        }

        // Method 0 is manual segmentation, all others are automatic
        if (fallback.getLevel() == 0) {
            // The parameter type is checked before construction, so a mismatched argument fails
            // here rather than inside the segmenter.
            if (!TypeHelper.isInstanceOf(fallback.getParameters(), ManualSelectionParams.class)) {
                throw new ArgumentException("Not a suitable argument type for manual segmentation. Required type is Aspose.Imaging.ImageMasking.Options.ManualMaskingArgs");
            }

            result = new ManualSegmentation(parameters, fallback);
        } else {
            if (!TypeHelper.isInstanceOf(fallback.getParameters(), ClusterParameters.class)) {
                throw new ArgumentException("Not a suitable argument type for auto segmentation. Required type is Aspose.Imaging.ImageMasking.Options.AutoMaskingArgs");
            }

            // Only nonzero levels reach this switch, so case 0 is never needed.
            switch (fallback.getLevel()) {
                case 1:
                    result = new KMeansSegmentation(parameters, fallback);
                    break;
                case 2:
                    result = new CMeansSegmentation(parameters, fallback);
                    break;
                case 3:
                    result = new WatershedSegmenter(parameters, fallback);
                    break;
                case 4:
                    result = new GraphCutSegmenter(parameters, fallback);
                    break;
                default:
                    // The message names the unsupported level through ClusteringMethod.toString so
                    // the caller sees which level was requested.
                    throw new NotSupportedException(StringUtils.format("Specified image automation segmentation method is not supported: {0}", new Object[]{ClusteringMethod.toString(ClusteringMethod.class, fallback.getLevel())}));
            }
        }

        return result;
    }

    /**
     * Creates a segmentation from its saved state.
     *
     * @param parameters The parameters.
     * @param fallback   The fallback.
     * @param reader     The reader.
     * @return Loaded segmentation.
     */
    public static AbstractDecomposition createFromState(final ImageStream parameters, final Segment fallback, final BinaryReader reader) {
        // The reader must be positioned at the type name written ahead of the saved state; reading
        // it first leaves the reader at the data the constructor expects.
        String typeName = reader.readString();
        // GraphCutSegmenter is the only name accepted; CMeansSegmentation.renderTo throws, so no
        // C-means state is ever written for this method to read.
        if (StringUtils.areEqual(typeName, TypeHelper.getType(GraphCutSegmenter.class).getName())) {
            return new GraphCutSegmenter(parameters, fallback, reader);
        }

        // Any other name fails after the type name has already been consumed from the reader.
        throw new NotSupportedException(StringUtils.format("The \"{0}\" does not support serialization.", new Object[]{typeName}));
    }
}
