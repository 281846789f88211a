/*
 * Chooses the image operation for a masking context. Method 0 needs manual masking arguments and
 * gives ManualSegmentation. Methods 1 to 4 need SegmentationOptions and give KMeansSegmentation,
 * CMeansSegmentation, WatershedSegmenter and GraphCutSegmenter. Any other method value throws.
 * restore rebuilds an operation from a stream that starts with a type name, and only
 * GraphCutSegmenter's name is accepted.
 */
package com.belvovio.viewer.internal.segmentation;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.graphcut2.GraphCutSegmenter;
import com.belvovio.viewer.internal.c.a.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.options.ManualMaskingArgs;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SegmentationMethod;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.DataReader;
import com.belvovio.viewer.internal.session.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.segmentation.WatershedSegmenter;

public final class SegmentationFactory {
    
    public static ImageOperation create(RasterImage3 image, DiagonalPaintContext context) {
        // Both null checks run before the method is read, so null arguments fail even for the
        // manual method.
        if (context == null) {
            throw new ArgumentNullException("Image masking options is empty");
        }
        if (context.getArguments() == null) {
            throw new ArgumentNullException("Image masking arguments is empty");
        }

        // Check if manual masking method is requested
        if (context.getMethod() == 0) {
            // Manual masking accepts only ManualMaskingArgs; any other argument type ends in
            // ArgumentException.
            if (TypeHelper.isInstance(context.getArguments(), ManualMaskingArgs.class)) {
                return new ManualSegmentation(image, context);
            }
            throw new ArgumentException(
                    "Not a suitable argument type for manual segmentation. Required type is Aspose.Imaging.ImageMasking.Options.ManualMaskingArgs");
        } else {
            // Check if segmentation arguments provided
            if (TypeHelper.isInstance(context.getArguments(), SegmentationOptions.class)) {
                switch (context.getMethod()) {
                    case 1:
                        return new KMeansSegmentation(image, context);
                    case 2:
                        return new CMeansSegmentation(image, context);
                    case 3:
                        return new WatershedSegmenter(image, context);
                    case 4:
                        return new GraphCutSegmenter(image, context);
                    default:
                        // The message shows the method value as formatted by
                        // SegmentationMethod.toString.
                        throw new NotSupportedException(
                                StringFormatter.format("Specified image automation segmentation method is not supported: {0}",
                                        new Object[]{SegmentationMethod.toString(SegmentationMethod.class, context.getMethod())}));
                }
            } else {
                // Reached for any non-zero method whose arguments are not SegmentationOptions.
                // That includes method numbers the switch would reject, which then report the
                // argument error instead.
                throw new ArgumentException("Not a suitable argument type for auto segmentation. Required type is Aspose.Imaging.ImageMasking.Options.AutoMaskingArgs");
            }
        }
    }

    public static ImageOperation restore(RasterImage3 image, DiagonalPaintContext context, DataReader reader) {
        // The type name must be the first value in the stream, and the reader is passed on with
        // the rest.
        String typeName = reader.readString();
        // Any other name throws NotSupportedException, which includes CMeansSegmentation, whose
        // writeTo always throws.
        if (StringFormatter.equals(typeName, TypeHelper.getType(GraphCutSegmenter.class).getName())) {
            return new GraphCutSegmenter(image, context, reader);
        } else {
            throw new NotSupportedException(StringFormatter.format("The \"{0}\" does not support serialization.", new Object[]{typeName}));
        }
    }
}
