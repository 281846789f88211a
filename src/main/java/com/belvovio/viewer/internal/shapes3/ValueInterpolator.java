/*
 * Maps a progress value linearly onto a range whose two ends are measured from a SlideScaler, and
 * forwards the result to a float callback. Both ends are measured on the first setLineWidth call
 * and reused for every later call.
 */
package com.belvovio.viewer.internal.shapes3;

final class ValueInterpolator implements ILineWidthSink {

    private final SlideScaler subject;
    private final MotionEffectFactory.FloatCallback sink;
    private final Measurer startReader;
    private final Measurer endReader;
    private float startValue = 0.0f;
    private float endValue = 0.0f;
    /**
     * Stays true until setLineWidth first runs, so the endpoints are read on first use rather than
     * at construction.
     */
    private boolean firstCall = true;


    public ValueInterpolator(SlideScaler document, MotionEffectFactory.FloatCallback callback, Measurer startValue, Measurer endValue) {
        subject = document;
        sink = callback;
        startReader = startValue;
        endReader = endValue;
    }

    @Override
    public final void setLineWidth(float progress) {
        if (firstCall) {
            firstCall = false;
            startValue = startReader.measure(subject);
            endValue = endReader.measure(subject);
        }

        // Progress is not clamped: with start 10 and end 30, a progress of 0.5 gives 20 and 1.5
        // gives 40.
        float interpolated = startValue + ((endValue - startValue) * progress);
        sink.accept(interpolated);
    }

    @Override
    public final void flush() {
        // If no endpoints have been read yet they are measured here, but firstCall stays true, so
        // a later setLineWidth measures them again. The end value is forwarded in either case.
        if (firstCall) {
            startValue = startReader.measure(subject);
            endValue = endReader.measure(subject);
        }
        sink.accept(endValue);
    }
}
