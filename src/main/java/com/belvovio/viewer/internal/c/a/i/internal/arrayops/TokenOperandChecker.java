package com.belvovio.viewer.internal.c.a.i.internal.arrayops;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

/**
 * The operand checker for string and name types.
 */
public class TokenOperandChecker extends BasicAllocator {
    public static final StringIndex operatorNames = new StringIndex(
        "length",
        "get",
        "put",
        "getinterval",
        "putinterval",
        "copy",
        "forall",
        "token");

    /**
     * Verifies operand stack for particular operator.
     *
     * @param operatorName The name of the operator being executed.
     * @param operandStack The stack of operands as input for the operator.
     * @return True if the operator can be applied.
     */
    @Override
    public boolean verify(String operatorName, OperandStack operandStack) {
        // Case numbers are positions in operatorNames. "token" at index 7 exists only in this
        // list, so the numbering cannot be shared with the array checker.
        switch (operatorNames.indexOf(operatorName)) {
            case 0: // length
            case 4: // putinterval
            case 5: // copy
            case 7: // token
                // The operand at depth 0 is matched against both StringOperand and NameOperand, so
                // either kind is accepted.
                return operandStack.matchesTypesAt(StringOperand.class, NameOperand.class, 0);
            case 1: // get
            case 6: // forall
                // The string or name must sit one below the top operand.
                return operandStack.matchesTypesAt(StringOperand.class, NameOperand.class, 1);
            case 2: // put
            case 3: // getinterval
                // The string or name must sit two below the top operand.
                return operandStack.matchesTypesAt(StringOperand.class, NameOperand.class, 2);
            default:
                return false;
        }
    }
}
