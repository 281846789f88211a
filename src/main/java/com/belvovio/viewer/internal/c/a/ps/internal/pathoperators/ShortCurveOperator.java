/*
 * Parses a two-point curve operator and draws a cubic Bezier starting at the graphics state's
 * current point. prepare pops four numbers into two control points and sets the direction from the
 * operator name. execute builds four curve points from those two and the current point, draws
 * them, records them for getPoints and moves the current point to the curve's end. getPoints
 * throws until execute has run.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.curves.CurveRenderer;
import com.belvovio.viewer.internal.drawing7.internal.aierrors.AiException;
import com.belvovio.viewer.internal.drawing7.internal.aierrors.AiUnknownVersionException;
import com.belvovio.viewer.internal.c.a.ps.internal.graphicsstate.GraphicsState;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.NumberOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.Operand;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class ShortCurveOperator extends PointsOperatorBase {
    private boolean hasOperands;
    private PointF2[] points;

    /**
     * 2 for V or v, 1 for Y or y, and 0 until a name has been checked.
     */
    private int direction;

    public final int getDirection() {
        return direction;
    }

    private void setDirection(int value) {
        direction = value;
    }

    private boolean hasNumericOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            if (operands[i].getType() != 2 && operands[i].getType() != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PointF2[] getPoints() {
        if (!hasOperands) {
            throw new AiException("Operator must be perfomed earlier");
        }

        return points;
    }

    @Override
    public void prepare(OperandStack stack, OperatorStack opStack, String name) {
        Operand[] operands = stack.popRange(4);
        // If any operand is non-numeric, the name is not checked and the control points and
        // direction keep their earlier values.
        if (hasNumericOperands(operands)) {
            checkOperatorName(name);
            setControlPoints(new PointF2[2]);
            for (int i = 0; i < 2; i++) {
                // popRange returns the top of the stack first, so operands pushed as x1 y1 x3 y3
                // arrive as [y3, x3, y1, x1]. That makes control point 0 = (x3, y3) and control
                // point 1 = (x1, y1).
                float x = ((NumberOperand) operands[(i * 2) + 1]).getValue();
                float y = ((NumberOperand) operands[i * 2]).getValue();

                getControlPoints()[i] = new PointF2(x, y);
            }
        }
    }

    private void reset() {
    }

    @Override
    public void execute(GraphicsState state) {
        CurveRenderer renderer = new CurveRenderer(state.getCanvas(), state.getMatrix(), state.getFill(), state.getStroke(), state.getSettings());
        // In the Y form, the first control coincides with the current point, control point 1 is
        // the second control and control point 0 is the end.
        if (getDirection() == 1) {
            renderer.drawBezier((int) state.getCurrentPoint().getX(), (int) state.getCurrentPoint().getY(), (int) state.getCurrentPoint().getX(), (int) state.getCurrentPoint().getY(), (int) getControlPoints()[1].getX(), (int) getControlPoints()[1].getY(), (int) getControlPoints()[0].getX(), (int) getControlPoints()[0].getY());
            this.points = new PointF2[4];
            this.points[0] = new PointF2((int) state.getCurrentPoint().getX(), (int) state.getCurrentPoint().getY());
            this.points[1] = new PointF2((int) state.getCurrentPoint().getX(), (int) state.getCurrentPoint().getY());
            this.points[2] = new PointF2((int) getControlPoints()[1].getX(), (int) getControlPoints()[1].getY());
            this.points[3] = new PointF2((int) getControlPoints()[0].getX(), (int) getControlPoints()[0].getY());
        }
        // In the V form, control point 1 is the first control and control point 0 serves as both
        // the second control and the end.
        if (getDirection() == 2) {
            renderer.drawBezier((int) state.getCurrentPoint().getX(), (int) state.getCurrentPoint().getY(), (int) getControlPoints()[1].getX(), (int) getControlPoints()[1].getY(), (int) getControlPoints()[0].getX(), (int) getControlPoints()[0].getY(), (int) getControlPoints()[0].getX(), (int) getControlPoints()[0].getY());
            this.points = new PointF2[4];
            this.points[0] = new PointF2((int) state.getCurrentPoint().getX(), (int) state.getCurrentPoint().getY());
            this.points[1] = new PointF2((int) getControlPoints()[1].getX(), (int) getControlPoints()[1].getY());
            this.points[2] = new PointF2((int) getControlPoints()[0].getX(), (int) getControlPoints()[0].getY());
            this.points[3] = new PointF2((int) getControlPoints()[0].getX(), (int) getControlPoints()[0].getY());
        }
        this.hasOperands = true;
        // The new current point keeps control point 0 as floats, while the drawn and stored points
        // were truncated to int. If the direction is neither 1 nor 2, nothing is drawn and points
        // keeps its earlier value, but the current point still moves.
        state.setCurrentPoint(new PointF2(getControlPoints()[0].getX(), getControlPoints()[0].getY()));
    }

    private void checkOperatorName(String name) {
        // Any name other than V, Y, v or y throws AiUnknownVersionException, so the direction is
        // set only for these four names.
        if (StringFormatter.areEqual("V", name, (short) 4) || StringFormatter.areEqual("Y", name, (short) 4)) {
            setUppercase(true);
        } else if (StringFormatter.areEqual("v", name, (short) 4) || StringFormatter.areEqual("y", name, (short) 4)) {
            setUppercase(false);
        } else {
            throw new AiUnknownVersionException("Unsupported ShortCurveToOperator name");
        }

        if (StringFormatter.areEqual("V", StringFormatter.toUpper(name), (short) 4)) {
            this.setDirection(2);
        }
        if (StringFormatter.areEqual("Y", StringFormatter.toUpper(name), (short) 4)) {
            this.setDirection(1);
        }
    }
}
