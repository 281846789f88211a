/*
 * Double form of TypedParameter whose raw value starts at 0.0 unless a default is given. Reads
 * from a Variant and from an arbitrary object both mark the value as assigned.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Stores parameter information as double
 */
public class DoubleParameter extends TypedParameter<Double> {
    public DoubleParameter(int code) {
        this.setCode(code);
        this.setValueRaw(0d);
    }

    public DoubleParameter() {
        this.setValueRaw(0d);
    }

    public DoubleParameter(int code, int parameterType) {
        super(code, parameterType);
        this.setValueRaw(0d);
    }

    public DoubleParameter(int code, int parameterType, Double defaultValue) {
        super(code, parameterType, defaultValue);
    }

    @Override
    public void readFrom(Variant source) {
        this.setValue(Double.valueOf(source.asDouble()));
        // After this, getValueOrDefault returns the read double, not any default.
        this.setDefaultUsed(true);
    }

    @Override
    public void setObject(Object value) {
        // The conversion to Double is left to TypeHelper.convert, and its result is stored as
        // returned.
        this.setValue(TypeHelper.convert(value, Double.class));
        this.setDefaultUsed(true);
    }

    /**
     * Gets value represented by current dxf parameter.
     */
    @Override
    public Object getValue() {
        return this.getValueOrDefault();
    }

}
