/*
 * Type info that always returns the shared ValueConverter.Multi and reports ranks from 0 to 10.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class SimpleTypeInfo extends BaseTypeInfo {
    @Override
    public Converter getTypeKind(ConversionContext context) {
        return ValueConverter.Multi;
    }

    @Override
    public int getMinRank() {
        return 0;
    }

    @Override
    public int getMaxRank() {
        return 10;
    }
}
