/*
 * Renders a presentation's slides into an animated GIF written to a stream, using either every
 * slide or a list of one-based slide numbers. The static render method checks its arguments and
 * takes the frame size from the options' settings or from the presentation's page dimensions. It
 * then builds a PageRenderer4 and a FrameEncoder and disposes both whatever happens. While the
 * slides render, a listener on the renderer sends each step to renderEffect. That writes either
 * one frame or a series of frames sampled at the configured rate. Every frame passes through
 * writeFrame, which also reports progress to the options' data source.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.quantize.FrameEncoder;

class AnimationFrameRenderer {
    private final PageRenderer4 timelineContext;
    private final ChartSettings3 options;
    private final FrameEncoder gifWriter;
    /**
     * Fraction of total progress per counter unit, set in renderSlides before rendering starts.
     */
    private double progressStep = 0;
    /**
     * Last renderer counter value passed to the progress callback; -1 means nothing has been
     * reported yet.
     */
    private int lastReportedProgress;

    /**
     * Only render creates instances, and it uses each one for a single renderSlides call.
     */
    private AnimationFrameRenderer(PageRenderer4 timelineContext, ChartSettings3 options,
                                   FrameEncoder gifWriter) {
        this.timelineContext = timelineContext;
        this.options = options;
        this.gifWriter = gifWriter;
    }

    /**
     * Null presentation or gifOutput throws ArgumentNullException3; null slideNumbers means all
     * slides, and null options leaves the defaults in place.
     */
    public static void render(PresentationDocument presentation, AsyncStream gifOutput,
                              IList2<Integer> slideNumbers, ChartSettings3 options) {
        if (presentation == null) {
            throw new ArgumentNullException3("presentation");
        }

        if (gifOutput == null) {
            throw new ArgumentNullException3("gifOutput");
        }

        IntSize size = new IntSize();
        // Non-empty settings in options override the page size, so options with empty settings
        // still use the presentation's own dimensions.
        if (options != null && !options.getSettings().isEmpty()) {
            options.getSettings().copyTo(size);
        } else {
            ((PageSize2) presentation.getPropertyCollection()).getDimensions().copy().copyTo(size);
        }

        PageRenderer4 renderer = new PageRenderer4(size.copy());
        if (options != null) {
            renderer.setIncludeHidden(options.isLocked());
            renderer.setDepthLimit(options.getTimeout());
        }

        PageRenderer4 timeline = renderer;
        // The nested try blocks dispose the encoder first and then the renderer, even when
        // rendering throws.
        try {
            FrameEncoder encoder = new FrameEncoder(gifOutput, timeline.context.copy());
            try {
                new AnimationFrameRenderer(timeline, options, encoder).renderSlides(presentation, slideNumbers);
            } finally {
                if (encoder != null) {
                    encoder.dispose();
                }
            }
        } finally {
            if (timeline != null) {
                timeline.dispose();
            }
        }
    }

    private void renderSlides(PresentationDocument presentation, IList2<Integer> slideNumbers) {
        Enumerable slides;
        int size;
        // Given numbers are one-based, so [1, 3] selects items 0 and 2 of the slide collection.
        if (slideNumbers == null) {
            slides = presentation.getSlideCollection();
            size = presentation.getSlideCollection().size();
        } else {
            Slide[] slideArray = new Slide[slideNumbers.size()];
            for (int i = 0; i < slideNumbers.size(); i++) {
                // slide numbers are one-based
                int slideIndex = slideNumbers.get_Item(i) - 1;
                slideArray[i] = presentation.getSlideCollection().getItem(slideIndex);
            }
            slides = SystemArray.toGenericList(slideArray);
            size = slideNumbers.size();
        }

        // With 4 slides each counter step is worth 0.25; zero slides gives 0 and avoids dividing
        // by zero.
        this.progressStep = size > 0 ? 1.0 / size : 0;
        // Starting at -1 makes the first counter value differ, so the first frame always reports
        // progress.
        lastReportedProgress = -1;
        timelineContext.setListener(new PageRenderer4.Listener() {
            @Override
            public void onElement(FrameStepListener step) {
                AnimationFrameRenderer.this.renderEffect(step);
            }
        });
        try {
            timelineContext.render(slides);
        } finally {
            timelineContext.setListener(null);
        }
    }

    private void renderEffect(FrameStepListener step) {
        // A FixedWidthItem becomes exactly one frame showing its bitmap, with a delay equal to the
        // step's value converted to int.
        if (TypeUtil.isInstance(step, FixedWidthItem.class)) {
            writeFrame(((FixedWidthItem) step).peer, TypeUtil.toInt(Double.valueOf(step.getValue()), 14));
        } else {
            renderFrames(step);
        }
    }

    private void renderFrames(FrameStepListener step) {
        // Defaults to 25 frames per second, or 40 ms per frame, when no options are given.
        int framesPerSecond = 25;
        if (options != null) {
            framesPerSecond = options.getRowLimit();
        }
        // frame duration in milliseconds
        double frameDuration = 1.0 / framesPerSecond * 1000.0;
        double elapsed = 0.0;
        int frameIndex = 0;
        while (true) {
            step.setTime(elapsed);
            RasterBitmap bitmap;
            // A ScaledShape supplies its own bitmap; any other step is cast to ShapeAdapter, which
            // creates a fresh bitmap for each frame.
            if (TypeUtil.isInstance(step, ScaledShape.class)) {
                bitmap = TypeUtil.cast(step, ScaledShape.class).peer;
            } else {
                bitmap = ((ShapeAdapter) step).createShapeInfo();
            }
            try {
                ++frameIndex;
                double targetTime = frameDuration * frameIndex;
                // Worked case at 25 fps with a step value of 100: targets 40 and 80 give full
                // frames, and at target 120 the value is below the target, so a last frame covers
                // the remaining 100 - elapsed, which is 20 if both delays stay 40.
                if (!(step.getValue() < targetTime)) {
                    // The one-element array is an in/out parameter that quantizeDuration
                    // overwrites with the quantized delay.
                    double[] durations = new double[]{targetTime - elapsed};
                    int quantized = quantizeDuration(durations);
                    double remainder = durations[0];
                    // A delay that quantizes to 0 would leave elapsed unchanged, so elapsed jumps
                    // to the target time to keep the loop moving.
                    if (quantized > 0) {
                        elapsed += remainder;
                    } else {
                        elapsed = targetTime;
                    }
                    writeFrame(bitmap, quantized);
                    // The continue still runs the finally block, so each created bitmap is
                    // disposed before the next frame.
                    continue;
                }
                // last frame covers the rest of the effect
                double remainder = step.getValue() - elapsed;
                double[] durations = new double[]{remainder};
                int quantized = quantizeDuration(durations);
                double duration = durations[0];
                writeFrame(bitmap, quantized);
            } finally {
                // Only bitmaps made by createShapeInfo are disposed here; a ScaledShape's bitmap
                // belongs to the step.
                if (!TypeUtil.isInstance(step, ScaledShape.class)) {
                    bitmap.dispose();
                }
            }
            break;
        }
    }

    private void writeFrame(RasterBitmap bitmap, int delay) {
        gifWriter.writeFrame(bitmap, delay);
        // Progress is sent only when the counter has changed, so several frames with the same
        // counter give one report; progressStep 0.25 with counter 2 reports 0.5.
        if (options != null && options.getDataSource() != null) {
            int counter = timelineContext.getCounter();
            if (counter != lastReportedProgress) {
                double progress = progressStep * counter;
                lastReportedProgress = counter;
                options.getDataSource().setProgress(progress);
            }
        }
    }

    // rounds the duration to the precision a GIF frame delay can hold
    private static int quantizeDuration(double[] durations) {
        // The duration is converted to int and sent through the centisecond conversion and back;
        // the result is both stored in the array and returned, so callers can read either.
        int centiseconds = GraphicControlExtension.fromCentiseconds(
                GraphicControlExtension.toCentiseconds(TypeUtil.toInt(durations[0], 14)));
        durations[0] = centiseconds;
        return centiseconds;
    }

}
