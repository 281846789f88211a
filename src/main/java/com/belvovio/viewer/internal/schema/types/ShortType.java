/*
 * IntegralTypeBase variant that reports type code 39 and size 4.
 */
package com.belvovio.viewer.internal.schema.types;

public class ShortType extends IntegralTypeBase {
    @Override
    public int getTypeCode() {
        return 39;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
