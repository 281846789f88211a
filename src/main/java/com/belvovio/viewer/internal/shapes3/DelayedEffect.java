/*
 * Wraps a value handle so that writes reach the wrapped player shifted back by a fixed,
 * non-negative delay, while reads return the delay plus the source value read at construction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

final class DelayedEffect extends PlayerWrapper implements DoubleValueHandle
{
    public final double delay;
    private double elapsed;

    public DelayedEffect(DoubleValueHandle source, double delay)
    {
        super(source);
        if (delay < 0.0)
            throw new ArgumentOutOfRangeException2("delay");
        this.delay = delay;
        this.setElapsed(delay + source.getValue());
    }

    @Override
    public final double getValue() {
        return this.elapsed;
    }

    private void setElapsed(double value) {
        this.elapsed = value;}

    @Override
    public final void setValue(double value)
    {
        // Writes below the delay are dropped. With delay 2, setValue(5) passes 3 on and
        // setValue(1) passes nothing.
        if (value < this.delay)
            return;
        this.player.setValue(value - this.delay);
    }

}
