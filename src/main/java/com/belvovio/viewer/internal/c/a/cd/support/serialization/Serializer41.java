/*
 * Parses text by normalizing it and passing the result to ScaleInfo.createValue; parse simply
 * delegates to parseItem, so both return the same kind of CloneableBase.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;

class Serializer41 extends PageItem {
    @Override
    public int getKind() {
        return 41;
    }

    @Override
    public Object parse(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return parseItem(str, indexField, abstractTextWalker);
    }

    @Override
    CloneableBase parseItem(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return ScaleInfo.createValue(normalize(str));
    }
}
