/*
 * Line-width sink that writes each width into a shared SlideScaler's scale field, measures the
 * scaler, and passes the measured length to a callback.
 */
package com.belvovio.viewer.internal.shapes3;

final class FrameUpdater implements ILineWidthSink
{
    private final SlideScaler target;
    private final Measurer calculator;
    private final MotionEffectFactory.FloatCallback callback;

    public FrameUpdater(SlideScaler target, Measurer calculator, MotionEffectFactory.FloatCallback callback)
    {
        this.target = target;
        this.calculator = calculator;
        this.callback = callback;
    }

    @Override
    public final void setLineWidth(float lineWidth) {
        this.target.scale = lineWidth;
        float length = this.calculator.measure(this.target);
        this.callback.accept(length);
    }

    @Override
    public final void flush() {
        // Flushing reports the length at scale 1.0 and leaves the target's scale at 1.0.
        setLineWidth(1.0F);
    }
}
