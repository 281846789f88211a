/*
 * Stateless element base built only from a numeric code, which TerminatorRecord uses.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class AbstractSizedRecord extends Element2 {
    protected AbstractSizedRecord(int code) { super(code); }
}
