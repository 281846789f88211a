/*
 * Enum converter constructed with the argument 128 that reports type code 25.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class WideTypeSet extends EnumConverter {

    @Override
    public int getTypeCode() {
        return 25;
    }

    public WideTypeSet() {
        super(128);
    }
}
