/*
 * Callback run with an index and the operand stack it works on.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public interface IndexAction {
    public void run(final int index, final OperandStack stack);
}
