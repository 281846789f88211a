/*
 * Stateless element base whose constructors take either a parent element or a numeric code;
 * ListRecord builds on it.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class AbstractHeaderRecord extends Element2 {
    protected AbstractHeaderRecord(Element2 parent) {
        super(parent);
    }

    protected AbstractHeaderRecord(int code) { super(code); }
}
