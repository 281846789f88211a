/*
 * Reads one numeric operand as a line width in prepare and applies it to the graphics state's
 * stroke in execute. prepare must run first; otherwise execute writes the previous width, which is
 * 0 for a new instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.graphicsstate.GraphicsState;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.NumberOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.Operand;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;

public class LineWidthOperator implements PathOperator {
    private float width;

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    private static final int ARG_COUNT = 1;
    @Override
    public final void prepare(OperandStack stack, OperatorStack opStack, String operatorName) {
        Operand[] operands = stack.popRange(ARG_COUNT);
        // A non-numeric operand leaves the width unchanged. Only operand type codes 1 and 2 pass
        // this check, and the value is then read through a NumberOperand cast.
        if (hasNumericOperands(operands)) {
            setWidth(((NumberOperand) operands[0]).getValue());
        }
        ignoreName(operatorName);
    }

    private boolean hasNumericOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            if ((operands[i].getType() != 1) && (operands[i].getType() != 2)) {
                return false;
            }
        }

        return true;
    }

    private void ignoreName(String operatorName) {
    }

    @Override
    public final void execute(GraphicsState currentState) {
        currentState.getStroke().setWidth(getWidth());
    }
}
