/*
 * Adds nothing to ConstraintBase beyond an explicit public no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class EmptyConstraint extends ConstraintBase {
    public EmptyConstraint() {
    }
}
