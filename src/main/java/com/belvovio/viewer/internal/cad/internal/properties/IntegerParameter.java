/*
 * Integer form of TypedParameter. The raw value starts at 0 unless the default-value constructor
 * is used. Reads from a Variant or an object go through setValue, so they replace any default in
 * getValueOrDefault.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Stores parameter information as int
 */
public class IntegerParameter extends TypedParameter<Integer> {
    public IntegerParameter(int code) {
        this.setCode(code);
        this.setValueRaw(0);
    }

    public IntegerParameter() {
        this.setValueRaw(0);
    }

    public IntegerParameter(int code, int parameterType) {
        super(code, parameterType);
        this.setValueRaw(0);
    }

    /**
     * Leaves the raw value null; if setValue is never called, getValueOrDefault returns
     * defaultValue.
     */
    public IntegerParameter(int code, int parameterType, int defaultValue) {
        super(code, parameterType, Integer.valueOf(defaultValue));
    }

    @Override
    public void readFrom(Variant source) {
        this.setValue(Integer.valueOf(source.asInt()));
    }

    @Override
    public void setObject(Object value) {
        this.setValue(TypeHelper.convert(value, int.class));
    }

    @Override
    public Object getValue() {
        return this.getValueOrDefault();
    }
}
