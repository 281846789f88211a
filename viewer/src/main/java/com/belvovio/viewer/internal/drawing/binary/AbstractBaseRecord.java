/*
 * Stateless element base with only a parent constructor, on which RangeRecord builds.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class AbstractBaseRecord extends Element2 {
    protected AbstractBaseRecord(Element2 parent) {
        super(parent);
    }
}
