/*
 * A Stack2 of Operand values that operators pop from in their prepare step.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.stack;

import com.belvovio.viewer.internal.c.a.ps.internal.operands.Operand;

public interface  OperandStack extends Stack2<Operand> {
}
