package com.belvovio.viewer.internal.c.a.pd.internal.decomposition;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.masking.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.segmentation.SegmentationFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.AbstractDecomposition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.DecompositionSession;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling.LazyDecomposition;
import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ActiveBlock;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.InputStream;

/**
 * Provides methods for image segmentation.
 */
public class ImageLoader {
    /**
     * Never null; the constructor rejects null.
     */
    private final RasterImage2 sourceImage;

    /**
     * Initializes a new instance of the ImageLoader class.
     *
     * @param sourceImage A source image that will be used for segmentation.
     */
    public ImageLoader(RasterImage2 sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage", "source image is null.");
        }
        this.sourceImage = sourceImage;
    }

    /**
     * Applies a mask to the specified image.
     *
     * @param targetImage    The target image.
     * @param mask           The image mask.
     * @param maskingOptions The masking options.
     */
    public static void applyMask(RasterImage2 targetImage, RasterImage2 mask, Segment maskingOptions) {

        // All three arguments are required. Each null one throws ArgumentNullException.
        if (targetImage == null) {
            throw new ArgumentNullException("targetImage", "Target image is null.");
        }

        if (mask == null) {
            throw new ArgumentNullException("mask", "Image mask is null.");
        }

        if (maskingOptions == null) {
            throw new ArgumentNullException("maskingOptions", "Masking options is null.");
        }

        // Intersects a copy, so the image's own bounds value stays as it was.
        Rectangle2 rectangle = targetImage.getBounds().Clone();
        // Empty masking bounds mean the whole target image.
        if (!maskingOptions.getBounds().isEmpty()) {
            rectangle.intersect(maskingOptions.getBounds());
        }

        // The mask must match the masked region exactly. For a 100x100 target and bounds
        // (10,10,50,50), the mask must be 50x50.
        if (Size2.op_Inequality(mask.getSize(), rectangle.getSize())) {
            throw new ArgumentOutOfRangeException("mask", "Image mask is not the right size.");
        }

        // The target is cropped in place, and only when the region is smaller than the image.
        if (Rectangle2.op_Inequality(rectangle, targetImage.getBounds())) {
            targetImage.crop(rectangle);
        }

        ColorConverter2.applyMaskPixels(targetImage, mask, maskingOptions);
    }

    /**
     * Process the loaded image.
     *
     * @param options The segmentation options.
     * @return The collection of segments.
     */
    public final PageCollection process(Segment options) {
        // Progress stages are reported in order: pre-processing, processing, then finalization.
        ProgressHelper.notifyProgress(sourceImage, 4);

        ProgressHelper.notifyProgress(sourceImage, ProgressStage.PreProcessing);

        // Runs before the factory sees the options.
        attachSource(options);

        AbstractDecomposition segmentation = SegmentationFactory.create(sourceImage, options);

        try {
            ProgressHelper.notifyProgress(sourceImage, ProgressStage.PreProcessing);
            segmentation.prepare();

            ProgressHelper.notifyProgress(sourceImage, ProgressStage.Processing);
            segmentation.run(true);

            ProgressHelper.notifyProgress(sourceImage, ProgressStage.Finalization);
            return segmentation.decompose();
        } finally {
            // Runs whether prepare, run or decompose succeeds or throws.
            segmentation.close();
        }
    }

    /**
     * Creates a reader for the segmentation.
     *
     * @param options The segmentation options.
     * @return The reader.
     */
    public final ActiveBlock createReader(Segment options) {
        // Nothing is processed here; the work is deferred to the returned reader.
        return new LazyDecomposition(sourceImage, options);
    }

    /**
     * Creates a new decomposition.
     *
     * @param options The segmentation options.
     * @return The decomposition.
     */
    public final ImageDecomposition createLoader(Segment options) {
        return new DecompositionSession(sourceImage, options);
    }

    /**
     * Loads the decomposition from the specified data stream.
     *
     * @param stream The data stream.
     * @return The decomposition.
     */
    public final ImageDecomposition loadFromStream(InputStream stream) {
        // Does not close the stream; the caller keeps ownership of it.
        return loadFromSource(Stream2.fromJava(stream));
    }

    /**
     * Loads the decomposition from the specified data stream.
     *
     * @param stream The data stream.
     * @return The decomposition.
     */
    public final ImageDecomposition loadFromSource(Stream2 stream) {
        return new DecompositionSession(sourceImage, stream);
    }

    /**
     * Loads the decomposition from the file.
     *
     * @param path The file path.
     * @return The decomposition.
     */
    public final ImageDecomposition loadFromPath(String path) {
        Stream2 stream = FileUtils.openStream(path);
        try {
            return loadFromSource(stream);
        } finally {
            // Disposed as soon as loadFromSource returns or throws.
            stream.dispose();
        }
    }

    /**
     * Only options of type SegmentationOptions get clustering prepared against the source image.
     * Other options pass through unchanged.
     */
    private void attachSource(Segment options) {
        SegmentationOptions binding = TypeHelper.castTo(options, SegmentationOptions.class);
        if (binding != null) {
            binding.prepareClustering(sourceImage);
        }
    }
}
