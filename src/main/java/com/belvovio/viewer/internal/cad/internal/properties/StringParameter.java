/*
 * String form of TypedParameter. No constructor sets a raw value, so getValueOrDefault returns
 * null until setValue is called, unless the default-value constructor supplied a default.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;

/**
 * Stores parameter information as string
 */
public class StringParameter extends TypedParameter<String> {
    public StringParameter(int code) {
        this.setCode(code);
    }

    public StringParameter(int code, int parameterType) {
        super(code, parameterType);
    }

    public StringParameter() {
    }

    public StringParameter(int code, int parameterType, String defaultValue) {
        super(code, parameterType, defaultValue);
    }

    @Override
    public void readFrom(Variant source) {
        this.setValue(source.getTextValue());
    }

    @Override
    public void setObject(Object value) {
        // The cast throws ClassCastException for any non-String object; null passes and is stored
        // as null.
        this.setValue((String) value);
    }

    /**
     * Gets value represented by current dxf parameter.
     */
    @Override
    public Object getValue() {
        return this.getValueOrDefault();
    }
}
