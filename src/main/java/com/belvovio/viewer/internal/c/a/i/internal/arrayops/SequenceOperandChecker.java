package com.belvovio.viewer.internal.c.a.i.internal.arrayops;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

/**
 * The operand checker for dictionary types.
 */
public class SequenceOperandChecker extends BasicAllocator {
    public static final StringIndex operatorNames = new StringIndex(
        "length",
        "get",
        "put",
        "copy",
        "forall");

    /**
     * Verifies operand stack for particular operator.
     *
     * @param operatorName The name of operator being executed.
     * @param operandStack The stack of operands as input for the operator.
     * @return True if the operator can be applied.
     */
    @Override
    public boolean verify(String operatorName, OperandStack operandStack) {
        // Case numbers follow this class's own shorter list, so they differ from the array
        // checker's numbers for the same operator names.
        switch (operatorNames.indexOf(operatorName)) {
            case 0: // length
            case 3: // copy
                // The dictionary must be the top operand.
                return operandStack.topIsInstanceOf(DictionaryOperand.class);
            case 1: // get
            case 4: // forall
                // The dictionary must sit one below the top operand.
                return operandStack.isInstanceAt(DictionaryOperand.class, 1);
            case 2: // put
                // The dictionary must sit two below the top operand.
                return operandStack.isInstanceAt(DictionaryOperand.class, 2);
            default:
                return false;
        }
    }
}
