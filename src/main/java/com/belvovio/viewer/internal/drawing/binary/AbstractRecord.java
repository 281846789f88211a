/*
 * Base record that adds an int tag and a generic int value to Element2. The value accessors here
 * always throw NotImplementedException2, so getValue and setValue work only on subclasses that
 * override them, whether backed by a field or decoded from bytes.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

public abstract class AbstractRecord extends Element2 {
    private int tag;

    protected AbstractRecord(Element2 parent) {
        super(parent);
    }

    protected AbstractRecord(int code) { super(code); }

    public int getTag() {
        return tag;
    }

    public void setTag(int value) {
        tag = value;
    }

    public int getValue() {
        throw new NotImplementedException2();
    }

    public void setValue(int value) {
        throw new NotImplementedException2();
    }
}
