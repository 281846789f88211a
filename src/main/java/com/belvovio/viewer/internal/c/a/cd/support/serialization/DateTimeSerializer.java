/*
 * Parses text by normalizing it into a PropertyId, and parseItem wraps that PropertyId in a
 * CategoryList. parseItem casts the result of parse, so an override of parse must keep returning a
 * PropertyId.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;

class DateTimeSerializer extends PatternFill {
    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getKind() {
        return 28;
    }

    @Override
    public Object parse(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return new PropertyId(normalize(str));
    }

    @Override
    CloneableBase parseItem(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return new CategoryList((PropertyId) parse(str, indexField, abstractTextWalker));
    }
}
