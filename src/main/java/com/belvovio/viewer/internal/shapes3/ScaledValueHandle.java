package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;

/**
 * Exposes the inner handle's value multiplied by the factor, for example 2.5 with factor 4 gives
 * 10.0.
 */
final class ScaledValueHandle extends PlayerWrapper implements DoubleValueHandle {
    private int factor = 1;
    private double value;

    public ScaledValueHandle(DoubleValueHandle inner, int factor) {
        super(inner);
        this.setFactor(factor);
        this.setRawValue(this.player.getValue() * (double) this.getFactor());
    }

    public final int getFactor() {
        return this.factor;
    }

    /**
     * A factor of zero is allowed and a negative one throws. The scaled value is cached only here
     * and in the constructor, so later changes to the inner value are not reflected.
     */
    public final void setFactor(int factor) {
        if (this.factor == factor) {
            return;
        }

        if (factor < 0) {
            throw new ArgumentOutOfRangeException2("value");
        }

        this.factor = factor;
        this.setRawValue(this.player.getValue() * (double) this.getFactor());
    }

    @Override
    public final double getValue() {
        return this.value;
    }

    private void setRawValue(double value) {
        this.value = value;
    }

    @Override
    public final void setValue(double newValue) {
        newValue %= this.player.getValue();
        this.player.setValue(newValue);
    }
}
