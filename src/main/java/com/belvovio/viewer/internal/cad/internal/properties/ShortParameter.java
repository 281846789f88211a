/*
 * Short form of TypedParameter, which DxfParameterFactory creates for codes in the short category,
 * such as 60 to 79 and 270 to 289. The raw value starts at 0 except with the default-value
 * constructor. readFrom and setObject store through setValue, so later getValueOrDefault calls
 * return the stored short.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Stores parameter information as short
 */
public class ShortParameter extends TypedParameter<Short> {
    public ShortParameter(int code) {
        this.setCode(code);
        this.setValueRaw((short) 0);
    }

    public ShortParameter() {
        this.setValueRaw((short) 0);
    }

    public ShortParameter(int code, int parameterType) {
        super(code, parameterType);
        this.setValueRaw((short) 0);
    }

    public ShortParameter(int code, int parameterType, short defaultValue) {
        super(code, parameterType, Short.valueOf(defaultValue));
    }

    @Override
    public void readFrom(Variant source) {
        this.setValue(Short.valueOf(source.asShort()));
    }

    @Override
    public void setObject(Object value) {
        this.setValue(TypeHelper.convert(value, short.class));
    }

    /**
     * Gets value represented by current dxf parameter.
     */
    @Override
    public Object getValue() {
        return this.getValueOrDefault();
    }
}
