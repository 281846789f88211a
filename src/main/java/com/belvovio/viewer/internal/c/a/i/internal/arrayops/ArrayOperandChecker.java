package com.belvovio.viewer.internal.c.a.i.internal.arrayops;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

/**
 * The array operand type checker.
 */
public class ArrayOperandChecker extends BasicAllocator {
    public static final StringIndex operatorNames = new StringIndex(
        "length",
        "get",
        "put",
        "getinterval",
        "putinterval",
        "copy",
        "forall");

    /**
     * Verifies operand stack for particular operator.
     *
     * @param operatorName The name of the operator being executed.
     * @param operandStack The stack of operands as input for the operator.
     * @return True if operator can be applied.
     */
    @Override
    public boolean verify(String operatorName, OperandStack operandStack) {
        // Case numbers are positions in operatorNames, so reordering or inserting names there
        // changes which check each operator gets.
        switch (operatorNames.indexOf(operatorName)) {
            case 0: // length
            case 4: // putinterval
            case 5: // copy
                // The array must be the top operand for these operators.
                return operandStack.topIsInstanceOf(ArrayOperand.class);
            case 1: // get
            case 6: // forall
                // The array must sit one below the top, under the index or procedure.
                return operandStack.isInstanceAt(ArrayOperand.class, 1);
            case 2: // put
            case 3: // getinterval
                // The array must sit two below the top, under two further operands.
                return operandStack.isInstanceAt(ArrayOperand.class, 2);
            default:
                return false;
        }
    }
}
