/*
 * Parses text by normalizing it, converting it with ScaleInfo.convertValue and wrapping the result
 * in a ValueHolder; parse returns that same object. The constructor sets option 2, the flags come
 * from flagsInt, and the category is 12 only while Step.legacyMode is set, otherwise 0.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.ext.lib.engine.support.types.ValueHolder;

class IntSerializer extends StringSerializer {
    IntSerializer() {
        this.option = 2;
    }

    @Override
    int getFlags() {
        return flagsInt;
    }

    @Override
    public int getCategory() {
        if (Step.legacyMode) {
            return 12;
        }
        return 0;
    }

    @Override
    public int getKind() {
        return 13;
    }

    @Override
    public Object parse(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return parseItem(str, indexField, abstractTextWalker);
    }

    @Override
    CloneableBase parseItem(String str, IndexField indexField, AbstractTextWalker abstractTextWalker) {
        return new ValueHolder<>(ScaleInfo.convertValue(normalize(str)));
    }
}
