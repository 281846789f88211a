package com.belvovio.viewer.internal.schema.types;

/**
 * AtomicType subtype that uses the SECONDARY default converter and reports whitespace facet 0 and
 * type code 10.
 */
public class UriTypeHandler extends AtomicType {
    @Override
    public ValueConverter3 getValueConverter(TypeContent content) {
        return DefaultValueConverters.SECONDARY;
    }

    @Override
    public int getWhitespaceFacet() {
        return 0;
    }

    @Override
    public int getTypeCode() {
        return 10;
    }
}
