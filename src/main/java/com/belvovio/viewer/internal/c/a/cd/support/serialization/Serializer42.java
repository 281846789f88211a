/*
 * Reports kind 42 instead of its parent's 41 and parses the same way: parse delegates to
 * parseItem, which normalizes the text and hands it to ScaleInfo.createValue.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;

class Serializer42 extends Serializer41 {
    @Override
    public int getKind() {
        return 42;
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
