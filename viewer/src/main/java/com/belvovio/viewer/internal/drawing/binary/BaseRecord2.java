/*
 * Abstract base that passes either a source Element2 or an int code straight on to Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class BaseRecord2 extends Element2 {
    protected BaseRecord2(Element2 source) {
        super(source);
    }

    protected BaseRecord2(int code) {
        super(code);
    }
}
