/*
 * Stores one AbstractLayoutNode through a plain getter and setter that accept null.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class ConstraintHolder extends ConverterBase {

    private AbstractLayoutNode constraint;

    public AbstractLayoutNode getConstraint() {
        return constraint;
    }

    public void setConstraint(AbstractLayoutNode value) {
        constraint = value;
    }
}
