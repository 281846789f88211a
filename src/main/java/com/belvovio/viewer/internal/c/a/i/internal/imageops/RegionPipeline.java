/*
 * Runs one of two region-detection paths on a raster and leaves the results in the descriptor.
 * runDetection reports Initialization, then picks the standard path when descriptor.gFg() is null
 * or empty and the advanced path otherwise, passing the same tracker to either. The standard path
 * builds a masking result from the source and hands it, with fixed tuning values, to
 * PixelRegionDetector. The advanced path calls PageSegmenter twice, the second call consuming the
 * border list passed to the first, then merges the returned lists into point arrays stored on the
 * descriptor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.drawing3.Color;
import com.belvovio.viewer.internal.drawing3.Point;
import com.belvovio.viewer.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.internal.c.a.i.n.ImageMasking;
import com.belvovio.viewer.internal.c.a.i.n.b.AutoMaskingArgs;
import com.belvovio.viewer.internal.c.a.i.n.b.MaskingOptions;
import com.belvovio.viewer.internal.c.a.i.n.b.c;
import com.belvovio.viewer.internal.c.a.i.n.c.MaskingResult;
import com.belvovio.viewer.internal.c.a.i.progress.a;
import com.belvovio.viewer.internal.c.a.i.progress.b;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource;
import com.belvovio.viewer.internal.collections.dictionary.List;
import com.belvovio.viewer.internal.io.stream2.MemoryStream;

/**
 * Entry points that run region detection on a raster image and store the results
 * in the given options.
 */
public final class RegionPipeline {
    /**
     * Runs region detection. When the descriptor has no entries in {@code gFg()}, a
     * decomposition of the image is computed and passed to the pixel region detector;
     * otherwise point and rectangle data are computed and stored in the descriptor.
     *
     * @param source
     *            source raster describing the working surface
     * @param descriptor
     *            descriptor carrying the detection configuration
     */
    public static void runDetection(final RasterImage source, final c descriptor) {
        // tracker stays null unless both descriptor and its gFi() are non-null, and this one
        // reference is handed to every later progress call.
        b tracker = null;
        if (descriptor != null && descriptor.gFi() != null) {
            tracker = b.apU(1);
            tracker.b(descriptor.gFi());
        }

        // notifyProgress is called before the null check, so it runs even when descriptor is null,
        // after which the method returns without detecting anything.
        ProgressUtils.notifyProgress(tracker, a.Initialization);

        if (descriptor == null) {
            return;
        }

        List<?> rules = descriptor.gFg();
        if (rules == null || rules.isEmpty()) {
            runStandardPipeline(source, descriptor, tracker);
        } else {
            runAdvancedPipeline(source, descriptor, tracker);
        }
    }

    private static void runStandardPipeline(final RasterImage source, final c descriptor,
                                            final b tracker) {
        ProgressUtils.advanceProgress(tracker, 2);

        int maxLostLines = 5;
        int history = 5;
        int maxLineFinds = 1;
        byte workingBrightness = 0;
        byte brightness = 20;

        ProgressUtils.notifyProgress(tracker, a.PreProcessing);
        MaskingResult preparedImage = createDetectionConfig(source);

        ProgressUtils.notifyProgress(tracker, a.Processing);
        // The constants are passed positionally: maxLostLines, history, the geH() colour as ARGB,
        // maxLineFinds, workingBrightness, then brightness.
        PixelRegionDetector.detectRegions(
            source,
            descriptor,
            preparedImage,
            maxLostLines,
            history,
            Color.geH().toArgb(),
            maxLineFinds,
            workingBrightness,
            brightness,
            tracker);
    }

    private static void runAdvancedPipeline(final RasterImage source, final c descriptor,
                                            final b tracker) {
        ProgressUtils.advanceProgress(tracker, 3);

        List<Point> blocks = new List<>();
        List<Point> converted = new List<>();
        List<Point> text = new List<>();

        ProgressUtils.notifyProgress(tracker, a.PreProcessing);
        List<Point> borders = new List<>();
        // boundsHolder is a one-element array whose slot is read back as bounds once
        // collectRegionBounds returns; borders, passed to that call, is then handed to
        // detectRegions.
        Point[][] boundsHolder = { null };
        PageSegmenter.collectRegionBounds(source, descriptor, borders, boundsHolder);
        Point[] bounds = boundsHolder[0];

        ProgressUtils.notifyProgress(tracker, a.Processing);
        int textGap = 70;
        int textHeightLimit = 30;

        PageSegmenter.detectRegions(source, descriptor, borders, textGap, textHeightLimit, blocks, converted, text, tracker);

        ProgressUtils.notifyProgress(tracker, a.Finalization);

        // Blocks then text go to h(), while bounds then converted go to i().
        List<Point> internalRegions = new List<>();
        internalRegions.addRange(blocks);
        internalRegions.addRange(text);

        List<Point> maskGroup = new List<>();
        maskGroup.addRange(bounds);
        maskGroup.addRange(converted);

        descriptor.i(maskGroup.toArray(new Point[0]));
        descriptor.h(internalRegions.toArray(new Point[0]));

        Rectangle suspect = descriptor.gFj();
        // The source bounds followed by suspect are stored through g() only when Rectangle.f holds
        // both against the source bounds and against Rectangle.gfL().
        if (Rectangle.f(suspect, source.getBounds()) && Rectangle.f(suspect, Rectangle.gfL())) {
            descriptor.g(new Rectangle[] { source.getBounds(), suspect });
        }
    }

    private static MaskingResult createDetectionConfig(final RasterImage source) {
        int maxTotalLines = 2;
        int maxNumberOfLines = 50;
        double lineHue = 1.0;

        AutoMaskingArgs detectionRules = new AutoMaskingArgs();
        detectionRules.apR(maxTotalLines);
        detectionRules.apS(maxNumberOfLines);
        detectionRules.gv(lineHue);

        PngOptions template = new PngOptions();
        // Colour type 6 is PNG truecolour with alpha, and the template writes to an in-memory
        // stream rather than a file.
        template.setColorType(6);
        template.setSource(new StreamSource(new MemoryStream()));

        MaskingOptions method = new MaskingOptions();
        method.setMethod(1);
        method.rY(true);
        method.b(detectionRules);
        method.l(Color.geH());
        method.f(template);

        // The masking covers the whole source raster with the options assembled above, and its
        // result is what runStandardPipeline passes to the detector.
        ImageMasking detectionConfig = new ImageMasking(source);
        return detectionConfig.a(method);
    }

    private RegionPipeline() {
    }
}
