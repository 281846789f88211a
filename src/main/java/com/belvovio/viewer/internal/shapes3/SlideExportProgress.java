/*
 * Reports rendering progress to a DoubleSink as a percentage. drawPath adds up the progress steps
 * of the selected slides, installs a listener on each slide that calls reportProgress, and resets
 * the sink to 0. Each listener call then reports processed steps over total steps times 100, and
 * flush counts one more step and reports 100. drawPath must run first so the counters are reset
 * and the listeners are in place.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class SlideExportProgress implements Renderer {
    public SlideExportProgress(DoubleSink progressCallback) {
        if (progressCallback == null) {
            throw new ArgumentNullException2("progressCallback");
        }


        this.progressCallback = progressCallback;
    }

    private final DoubleSink progressCallback;
    private int processedSlides;
    private int totalSlides;


    @Override
    public final void drawPath(Presentation presentation, int[] slides) {
        if (presentation == null) {
            throw new ArgumentNullException2("presentation");
        }
        if (slides == null) {
            throw new ArgumentNullException2("slideIndices");
        }


        this.processedSlides = 0;
        // The total starts at 1, leaving one step for flush. For example, slides with 3 and 5
        // steps give a total of 9, so the eighth listener call reports about 88.9.
        this.totalSlides = 1;
        for (int slideIndex : slides) {
            // Indices are 1-based, and out-of-range indices are skipped without an error.
            if (slideIndex >= 1 && slideIndex <= presentation.getSlides().size()) {
                // The result is used without a null check, so every selected slide must be a
                // Slide3.
                com.belvovio.viewer.internal.shapes3.Slide3 slide = TypeUtil.cast(
                        presentation
                                .getSlides()
                                .get(slideIndex - 1), com.belvovio.viewer.internal.shapes3.Slide3.class);


                this.totalSlides += slide.getProgressSteps();


                slide.setProgressListener(new Slide3.ProgressListener() {


                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Export.DrawingProgressNotifier.NotifyProgress()";
                    }


                    @Override
                    public void onProgress() {
                        SlideExportProgress.this.reportProgress();
                    }
                });
            }
        }

        this.progressCallback.setValue(0);
    }

    @Override
    public final void flush() {

        this.processedSlides++;

        // Reports 100 no matter what the counter holds.
        this.progressCallback.setValue(100);
    }

    private void reportProgress() {
        this.processedSlides++;

        // Multiplying by 100d first keeps the division in double arithmetic.
        double progress = 100d * this.processedSlides / this.totalSlides;
        this.progressCallback.setValue(progress);
    }
}
