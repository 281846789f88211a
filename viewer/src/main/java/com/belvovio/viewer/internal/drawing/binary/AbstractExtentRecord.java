/*
 * Stateless element base whose constructors take either a parent element or a numeric code.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class AbstractExtentRecord extends Element2 {
    protected AbstractExtentRecord(Element2 parent) {
        super(parent);
    }

    protected AbstractExtentRecord(int code) { super(code); }
}
