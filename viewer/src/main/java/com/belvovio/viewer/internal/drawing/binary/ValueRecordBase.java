package com.belvovio.viewer.internal.drawing.binary;

/**
 * Value record abstract base class
 */
public abstract class ValueRecordBase extends Element2 {
    /**
     * Constructor
     *
     * @param parent Parent
     */
    protected ValueRecordBase(Element2 parent) {
        super(parent);
    }

    /**
     * Used by the parentless subclasses, each of which passes its own fixed code, such as 22 or
     * 24.
     */
    protected ValueRecordBase(int code) {
        super(code);
    }
}
