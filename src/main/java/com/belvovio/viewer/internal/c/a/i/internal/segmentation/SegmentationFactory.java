/*
 * Builds the segmentation operation chosen by the method code in the masking options, after
 * checking that the options and their arguments exist and that the argument type suits the method.
 * Code 0 needs WrapperItem arguments and yields manual segmentation. Codes 1 to 4 need GroupItem
 * arguments and select K-means, C-means, watershed or graph cut. restore reads a saved type name
 * and rebuilds only a graph cut segmenter from the same reader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.segmentation;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.imaging.api.image.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.api.image.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.api.image.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.decomposition.DecompositionOperation;
import com.belvovio.viewer.internal.graphcut.GraphCutSegmenter;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.watershed.WatershedSegmenter;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.GroupItem;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.MethodBase;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.SegmentationMethod;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.WrapperItem;

/**
 * Provides methods for creating parameterized segmentation algorithms.
 */
public final class SegmentationFactory
{
    /**
     * Creates segmentation algorithm for specified parameters.
     *
     * @param image   Image to to process.
     * @param options Segmentation options.
     * @return Segmentation instance.
     */
    public static DecompositionOperation createFromOptions(final RasterImage3 image, final MethodBase options)
    {
        // Options are checked before arguments, so a null options object always produces this
        // first message.
        if (options == null)
        {
            throw new ArgumentNullException("Image masking options is empty");
        }

        if (options.getArgs() == null)
        {
            throw new ArgumentNullException("Image masking arguments is empty");
        }

        // Code 0 takes the manual branch; any other code, valid or not, goes on to the GroupItem
        // check.
        if (options.getMethod() == 0)
        {
            if (TypeHelper.isInstance(options.getArgs(), WrapperItem.class))
            {
                return new ManualSegmentation(image, options);
            }
            throw new ArgumentException(
                    "Not a suitable argument type for manual segmentation. Required type is Aspose.Imaging.ImageMasking.Options.ManualMaskingArgs");
        }
        else
        {
            // The argument type is tested before the method code. An unknown code with
            // non-GroupItem arguments therefore gets ArgumentException rather than
            // NotSupportedException.
            if (TypeHelper.isInstance(options.getArgs(), GroupItem.class))
            {
                switch (options.getMethod())
                {
                    case 1:
                        return new KMeansSegmentation(image, options);
                    case 2:
                        return new CMeansSegmentation(image, options);
                    case 3:
                        return new WatershedSegmenter(image, options);
                    case 4:
                        return new GraphCutSegmenter(image, options);
                }

                // Reached for any nonzero code other than 1 to 4; the message shows the code's
                // name as given by SegmentationMethod.
                throw new NotSupportedException(StringHelper.format(
                        "Specified image automation segmentation method is not supported: {0}",
                        new Object[]{SegmentationMethod.toString(SegmentationMethod.class, options.getMethod())}));
            }
            throw new ArgumentException(
                    "Not a suitable argument type for auto segmentation. Required type is Aspose.Imaging.ImageMasking.Options.AutoMaskingArgs");
        }
    }

    /**
     * Restores previously saved instance of segmentation algorithm from the
     * specified reader.
     *
     * @param image   Image to process.
     * @param options Segmentation options.
     * @param reader  The binary reader.
     * @return Segmentation operation.
     */
    public static DecompositionOperation restore(
            final RasterImage3 image,
            final MethodBase options,
            final BinaryReader reader)
    {
        // The type name is read first, so the reader sits at the operation's own state when it is
        // handed to the constructor.
        final String name = reader.readString();

        // Only graph cut can be restored here; C-means, for one, throws from its writeTo.
        if (StringHelper.areEqual(name,
                TypeHelper.getType(GraphCutSegmenter.class).getFullName()))
        {
            return new GraphCutSegmenter(image, options, reader);
        }

        // Any other name ends in NotSupportedException, with that name in the message.
        throw new NotSupportedException(
                StringHelper.format("The \"{0}\" does not support serialization.", new Object[]{name}));
    }

}
