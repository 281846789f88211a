package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.NumericOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.Operand;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;

/**
 * Operand stack element that is associated with pointF operators.
 */
public class PointOperation extends PathOperationBase {
    private float pointX;

    /**
     * Gets pointF horizontal coordinate.
     *
     * @return Horizontal coordinate.
     */
    public final float getPointX() {
        return pointX;
    }

    /**
     * Sets pointF horizontal coordinate.
     *
     * @param value Horizontal coordinate.
     */
    private void setPointX(float value) {
        pointX = value;
    }

    private float pointY;

    /**
     * Gets pointF vertical coordinate.
     *
     * @return Vertical coordinate.
     */
    public final float getPointY() {
        return pointY;
    }

    /**
     * Sets pointF vertical coordinate.
     *
     * @param value Vertical coordinate.
     */
    private void setPointY(float value) {
        pointY = value;
    }

    /// 
    /// Reads operand stack.
    ///
    /// <param name="operators">The operator stack.</param><param name="operands">The operand stack.</param><param name="currentOperator">Current PDF operator.</param>
    @Override
    public void readOperands(OperandStack operands, OperatorStack operators, String currentOperator) {
        // Both coordinates come from the two popped operands: the element at index 1 becomes X and
        // the one at index 0 becomes Y. Swapping these indices transposes every moved-to point.
        Operand[] values = operands.popRange(2);
        // The two operands are consumed even when the check fails. In that case the coordinates
        // keep their earlier values, which are 0 on a new instance.
        if (hasValidOperandTypes(values)) {
            setPointX(((NumericOperand) values[1]).getValue());
            setPointY(((NumericOperand) values[0]).getValue());
        }

    }

    /**
     * Determines whether numeric values are stored in operands.
     *
     * @param operands The operand stack.
     * @return True, if numeric values are stored in operands. False otherwise.
     */
    private boolean hasValidOperandTypes(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            // Only type codes 1 and 2 pass. readOperands casts to NumericOperand only after every
            // element has passed this check.
            if ((operands[i].getType() != 2) && (operands[i].getType() != 1))
                return false;
        }
        return true;
    }

    /**
     * Sets current pointF position.
     *
     * @param renderer Rendering context.
     */
    @Override
    public void render(RenderContext renderer) {
        // This only moves the renderer's current point. Nothing is drawn here.
        renderer.setCurrentPoint(new PointF2(getPointX(), getPointY()));
    }
}
