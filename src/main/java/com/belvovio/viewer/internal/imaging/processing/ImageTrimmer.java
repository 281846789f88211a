package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.drawing7.al;
import com.belvovio.viewer.internal.drawing7.ap;
import com.belvovio.viewer.internal.drawing7.ar;
import com.belvovio.viewer.internal.drawing7.h_2;
import com.belvovio.viewer.internal.progress.d;
import com.belvovio.viewer.internal.c.a.ps.l.a;
import com.belvovio.viewer.internal.c.a.ps.l.b;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.i;

/**
 * Runs region processing on a raster image with the given options, reporting progress
 * to the options' handler.
 */
public final class ImageTrimmer {

  private ImageTrimmer() {
  }

  /**
   * Chooses between the two processing paths depending on whether the options' list is non-empty.
   *
   * @param primaryCaptureFrame image to process.
   * @param regions             {@link com.belvovio.viewer.internal.c.a.ps.internal.an.c}.
   */
  public static void trimDocument(ap primaryCaptureFrame,
                                  com.belvovio.viewer.internal.c.a.ps.internal.an.c regions) {
    // This stays null when the options carry no handler, and null is then passed to every progress
    // call.
    b progress = null;

    if (regions != null && regions.g() != null) {
      progress = b.ayO(1);
      progress.b(regions.g());
    }

    d.a(progress, a.Initialization);

    // With null options only Initialization is reported and nothing is processed.
    if (regions != null) {
      i entries = regions.e();
      // A null or empty list takes the default path.
      if (entries != null && !entries.isEmpty()) {
        trimWithRegions(primaryCaptureFrame, regions, progress);
      } else {
        trimWithDefaults(primaryCaptureFrame, regions, progress);
      }
    }
  }

  /**
   * Calls {@link RegionContourTracer#trace} with fixed parameters.
   */
  private static void trimWithDefaults(ap image,
                                       com.belvovio.viewer.internal.c.a.ps.internal.an.c regions,
                                       b progress) {
    // The 2 equals the number of stage calls that follow, so keep them in step when adding a
    // stage.
    d.a(progress, 2);
    d.a(progress, a.PreProcessing);
    com.belvovio.viewer.internal.c.a.ps.internal.ao.b processed = createImageProcessor(image);
    d.a(progress, a.Processing);
    RegionContourTracer.trace(image, regions,
        processed,
        5, 5, h_2.hQp().toArgb(), 1, (byte) 0, (byte) 20, progress);
  }

  /**
   * Runs {@link ContentDetector} on the image, stores the collected points in the options and,
   * depending on the options' rectangle, sets the image bounds together with that rectangle.
   */
  private static void trimWithRegions(ap image,
                                      com.belvovio.viewer.internal.c.a.ps.internal.an.c regions,
                                      b progress) {
    // The 3 equals the number of stage calls that follow: PreProcessing, Processing and
    // Finalization.
    d.a(progress, 3);
    i found1 = new i<>();
    i found2 = new i<>();
    i found3 = new i<>();

    d.a(progress, a.PreProcessing);
    i areas = new i<>();
    // This one-element array is an output slot for collectBounds and holds null unless that call
    // fills it.
    al[][] seeds2 = new al[][]{null};
    ContentDetector.collectBounds(image, regions, areas, seeds2);
    al[] seeds = seeds2[0];

    d.a(progress, a.Processing);
    ContentDetector.detectObjects(image, regions, areas, 70, 30, found1, found2, found3, progress);

    d.a(progress, a.Finalization);
    // found1 and found3 go to regions.a, while seeds followed by found2 go to regions.b. Order
    // within each array follows the addRange calls.
    i allPoints = new i<>();
    allPoints.addRange(found1);
    allPoints.addRange(found3);

    i s = new i<>();
    s.addRange(seeds);
    s.addRange(found2);

    regions.b((al[]) s.toArray(new al[0]));
    regions.a((al[]) allPoints.toArray(new al[0]));

    ar trimmed = regions.h();
    // The bounds pair is set only when both ar.f tests pass; otherwise the options' rectangles are
    // not changed here.
    if (ar.f(trimmed, image.getBounds())
        && ar.f(trimmed, ar.hRs())) {
      regions.a(new ar[]{image.getBounds(), trimmed});
    }
  }

  /**
   * Runs the image through a pipeline configured with fixed settings and returns its result.
   */
  private static com.belvovio.viewer.internal.c.a.ps.internal.ao.b createImageProcessor(
      ap image) {
    com.belvovio.viewer.internal.c.a.ps.internal.an.b binarizationSettings =
        new com.belvovio.viewer.internal.c.a.ps.internal.an.b();
    binarizationSettings.a(2);
    binarizationSettings.b(50);
    binarizationSettings.a(1.0);

    com.belvovio.viewer.internal.c.a.ps.i.PngOptions decodeOptions =
        new com.belvovio.viewer.internal.c.a.ps.i.PngOptions();
    decodeOptions.setColorType(6);
    decodeOptions.setSource(new com.belvovio.viewer.internal.c.a.ps.o.c(
        new com.belvovio.viewer.internal.c.a.ps.p.c.d()));

    com.belvovio.viewer.internal.c.a.ps.internal.an.h processingOptions =
        new com.belvovio.viewer.internal.c.a.ps.internal.an.h();
    processingOptions.b(1);
    processingOptions.c(true);
    processingOptions.a(binarizationSettings);
    processingOptions.a(h_2.hQp());
    processingOptions.a(decodeOptions);

    return new com.belvovio.viewer.internal.c.a.ps.internal.al.b(image).a(processingOptions);
  }
}
