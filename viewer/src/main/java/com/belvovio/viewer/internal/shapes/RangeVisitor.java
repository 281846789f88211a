/*
 * Callback contract: count() reports a size, and visit() receives start, end and an axis flag.
 */
package com.belvovio.viewer.internal.shapes;

abstract class RangeVisitor {
    public abstract int count();

    public abstract void visit(int start, int end, boolean axis);
}
