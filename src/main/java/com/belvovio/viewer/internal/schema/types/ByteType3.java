/*
 * IntegralTypeBase variant that reports type code 38 and size 2.
 */
package com.belvovio.viewer.internal.schema.types;

public class ByteType3 extends IntegralTypeBase {
    @Override
    public int getTypeCode() {
        return 38;
    }

    @Override
    public int getSize() {
        return 2;
    }
}
