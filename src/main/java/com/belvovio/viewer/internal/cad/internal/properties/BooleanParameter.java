/*
 * Boolean form of TypedParameter. Most constructors start the raw value at false, while the
 * default-value constructor stores a default instead. Values read from a Variant go through
 * setValue, so they take precedence over that default.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;

/**
 * Stores parameter information as boolean
 */
public class BooleanParameter extends TypedParameter<Boolean> {
    public BooleanParameter(int code) {
        this.setCode(code);
        this.setValueRaw(false);
    }

    public BooleanParameter() {
        this.setValueRaw(false);
    }

    public BooleanParameter(int code, int parameterType) {
        super(code, parameterType);
        this.setValueRaw(false);
    }

    /**
     * Leaves the raw value null, so getValueOrDefault returns the default until setValue is
     * called.
     */
    public BooleanParameter(int code, int parameterType, boolean defaultValue) {
        super(code, parameterType, Boolean.valueOf(defaultValue));
    }

    @Override
    public void readFrom(Variant source) {
        this.setValue(Boolean.valueOf(source.asBoolean()));
    }

    /**
     * Gets value represented by current dxf parameter.
     */
    @Override
    public Object getValue() {
        return this.getValueOrDefault();
    }
}
