package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.NumericOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.operands.Operand;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint.ColorPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/// <summary>
/// Operand stack element that represents solid color operator.
/// </summary>
public final class SolidColorOperation extends ValueOperation {
    /**
     * Keeps all seven popped operands, not just the three used for the color.
     */
    private Operand[] operands;
    private int value;

    //Gets operand color value.
    @Override
    public int getValue() {
        return value;
    }

    //Sets operand color value.
    @Override
    protected final void setValue(int value) {
        this.value = value;
    }

    ///Reads operand stack.
    ///
    ///@param operators The operator stack.
    ///@param operands The operand stack.
    ///@param currentOperator Current PDF operator.
    @Override
    public void readOperands(OperandStack operands, OperatorStack operators, String currentOperator) {
        // Seven operands are consumed, but only indices 0 to 2 become red, green and blue. If any
        // of the seven is non-numeric, value stays at its previous value, 0 on a new instance.
        Operand[] values = operands.popRange(7);
        this.operands = values;
        if (hasColorOperands(values)) {
            setValue(SolidColorOperation.toColor((NumericOperand) values[0], (NumericOperand) values[1], (NumericOperand) values[2]));
        }
        // The fill or stroke flag is set whether or not a color was read.
        applyFlag(currentOperator);
    }

    ///Sets current paint based on current color.
    ///
    ///@param renderer Rendering context.
    @Override
    public void render(RenderContext renderer) {
        // The flag decides whether the color replaces the fill paint or the stroke paint.
        if (isFill()) {
            renderer.getFill().setPaint(new ColorPaint(getValue()));
        } else {
            renderer.setStrokePaint(new ColorPaint(getValue()));
        }
    }

    ///Converts operand colors to color.
    ///
    ///@param red Red operand.
    ///@param green Green operand.
    ///@param blue Blue operand.
    ///@return Color calculated based on operands.
    private static int toColor(NumericOperand red, NumericOperand green, NumericOperand blue) {
        final int MAX_BYTE_VALUE = 255;
        // Masking with 255 turns the signed byte back into 0..255. For example, 200 is stored as
        // byte -56, and -56 & 255 gives 200.
        return Color2.fromRgb(toByteComponent(red) & MAX_BYTE_VALUE, toByteComponent(green) & MAX_BYTE_VALUE, toByteComponent(blue) & MAX_BYTE_VALUE).toArgb();
    }

    ///Converts operand float color component into byte color component.
    ///
    ///@param operand Color float component.
    ///@return Byte color component.
    private static byte toByteComponent(NumericOperand operand) {
        // Scales a 0..1 component to 0..255 and clamps it. For example, 0.5 gives 128, 1.2 gives
        // 306 clamped to 255, and -0.1 gives 0.
        return (byte) MathUtils.min(255.0, MathUtils.max(0.0, MathUtils.round(255.0F * operand.getValue())));
    }

    ///Determines whether numeric values are stored in operands.
    ///
    ///@param operands The operand stack.
    ///@return True, if numeric values are stored in operands. False otherwise.
    private boolean hasColorOperands(Operand[] operands) {
        for (int i = 0; i < operands.length; i++) {
            if (!TypeHelper.isInstance(operands[i], NumericOperand.class)) {
                return false;
            }
        }

        return true;
    }

    private void applyFlag(String operator) {
        // An operator that toUpper leaves unchanged ("XA") selects fill. Any other ("Xa") selects
        // stroke.
        if (StringFormatter.areEqualWithComparison(StringFormatter.toUpper(operator), operator, (short) 4)) {
            this.setFill(true);
            // Fill
        } else {
            // Stroke
            this.setFill(false);
        }
    }
}
