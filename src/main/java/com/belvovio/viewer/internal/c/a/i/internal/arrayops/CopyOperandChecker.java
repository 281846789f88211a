package com.belvovio.viewer.internal.c.a.i.internal.arrayops;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions.Func1;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;

/**
 * The operand checker for the copy operator.
 */
public class CopyOperandChecker extends BasicAllocator {
    /**
     * Verifies operand stack for particular operator.
     *
     * @param operatorName The name of the operator being executed.
     * @param operandStack The stack of operands as input for the operator.
     * @return True if operator can be applied.
     */
    @Override
    public boolean verify(String operatorName, OperandStack operandStack) {
        // Only "copy" is handled here; every other operator name is rejected.
        if (operatorName.equals("copy")) {
            // Only the top operand is tested, using the isCopyable predicate.
            return operandStack.verifyAt(0, new Func1<Object, Boolean>() {
                @Override
                public Boolean invoke(Object operand) {
                    return isCopyable(operand);
                }
            });
        }

        return false;
    }

    /**
     * Anything except an array or string passes. Copies with an array or string on top are
     * accepted by the array and string checkers instead.
     */
    private static boolean isCopyable(Object operand) {
        return !TypeHelper.isInstance(operand, ArrayOperand.class)
            && !TypeHelper.isInstance(operand, StringOperand.class);
    }
}
