/*
 * Describes a datatype whose values are normalized text wrapped in a NumericValue; parseValueType
 * wraps that same value again in a LookupSubtableList. The runtime type it reports is
 * DataUriScanner.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DataUriScanner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ElementBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

class NumericType extends LexicalValueType {

    @Override
    public int getTokenizedType() {
        return 0;
    }

    @Override
    public int getTypeCode() {
        return 28;
    }

    @Override
    public RuntimeType getRuntimeType() {
        return TypeHelper.typeOf(DataUriScanner.class);
    }

    @Override
    public Object parseValue(String lexical, StringAtomizer atoms, Polygon2 xmlnames) {
        return new NumericValue(normalize(lexical));
    }

    @Override
    ElementBase parseValueType(String x, StringAtomizer atomizer, Polygon2 polygon) {
        // The cast holds because parseValue always returns a NumericValue.
        return new LookupSubtableList((NumericValue) parseValue(x, atomizer, polygon));
    }
}
