/*
 * Passes values to an ILineWidthSink as line widths after dividing them by a ratio, and forwards
 * flush and disposal to that sink.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

class ScaledValueAdapter implements DoubleValueHandle {
    private double ratio = 1D;
    private double inverseRatio = 1D;
    private float lastValue;
    public final ILineWidthSink target;

    public ScaledValueAdapter(ILineWidthSink worker, double scale) {
        target = worker;
        lastValue = 0.0F;
        setRatio(scale);
    }

    @Override
    public final void dispose() {
        if (TypeUtil.isInstance(target, Disposable.class)) {
            Disposable disposable = TypeUtil.cast(target, Disposable.class);
            disposable.dispose();
        }
    }

    @Override
    public final double getValue() {
        // Returns the ratio itself, not the last value set.
        return ratio;
    }

    public final void setRatio(double value) {
        ratio = value;
        inverseRatio = ratio;
        // Only a positive ratio is inverted; a zero or negative ratio is used as the multiplier
        // unchanged.
        if (inverseRatio > 0.0) {
            inverseRatio = 1D / inverseRatio;
        }
    }

    @Override
    public final void setValue(double value) {
        // With scale 2, setValue(10) sends 5.0f to the sink; the value is narrowed to float after
        // scaling.
        final float val = (float) (value * inverseRatio);
        lastValue = val;
        target.setLineWidth(val);
    }

    @Override
    public final void resetPlayback() {
        target.flush();
    }
}
