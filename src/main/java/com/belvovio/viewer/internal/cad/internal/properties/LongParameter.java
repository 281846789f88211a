/*
 * Long form of TypedParameter with a single constructor, which sets the code and a raw value of 0
 * and leaves the type at 0. Reads from a Variant or an object both go through setValue, so
 * getValueOrDefault then returns them.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class LongParameter extends TypedParameter<Long> {

    public LongParameter(int code) {
        this.setCode(code);
        this.setValueRaw(0L);
    }

    @Override
    public void readFrom(Variant source) {
        this.setValue(source.asLong());
        this.setDefaultUsed(true);
    }

    @Override
    public void setObject(Object value) {
        this.setValue(TypeHelper.convert(value, long.class));
    }

    /**
     * Gets value represented by current dxf parameter.
     */
    @Override
    public Object getValue() {
        return this.getValueOrDefault();
    }
}
