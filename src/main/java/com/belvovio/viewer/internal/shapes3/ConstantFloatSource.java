/*
 * A Measurer that always yields the float fixed at construction.
 */
package com.belvovio.viewer.internal.shapes3;

class ConstantFloatSource implements Measurer {
    public final float value;

    public ConstantFloatSource(float value) {
        this.value = value;
    }

    /**
     * Never touches the scaler, so any scaler, including null, gives the stored value.
     */
    @Override
    public final float measure(SlideScaler scaler) {
        return value;
    }
}
