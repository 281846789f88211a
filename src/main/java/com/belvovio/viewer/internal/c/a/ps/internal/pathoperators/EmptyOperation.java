package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;

/**
 * Operand stack element that stores unsupported path operators.
 */
public class EmptyOperation extends PathOperationBase {
    /**
     * Reads operand stack.
     *
     * @param operators       The operator stack.
     * @param operands        The operand stack.
     * @param currentOperator Current PDF operator.
     */
    @Override
    public void readOperands(OperandStack operands, OperatorStack operators, String currentOperator) {
    }
}
