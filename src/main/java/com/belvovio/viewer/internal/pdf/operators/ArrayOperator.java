/*
 * Keeps every command operand as one double in a values array that subclasses read or fill;
 * getValues returns the deepClone result of that array cast to double[] rather than the field
 * itself.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;

public abstract class ArrayOperator extends CmykColorBase {
    double[] values;

    ArrayOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public double[] getValues() {
        return TypeHelper.cast(ArrayUtil.wrapDeepCloneable(values).deepClone(), double[].class);
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Sized from the parameter count, so zero parameters give an empty array.
        values = new double[operands.getParameterCount()];

        for (int i = 0; i < operands.getParameterCount(); i++) {
            values[i] = operands.getParameter(i).getValue();
        }
    }
}
