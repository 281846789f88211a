/*
 * Base for color operators whose operands mix numbers and a pattern name; readOperands splits them
 * so values holds only the PdfReal operands in their order and patternName holds the name.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.pdf.internal.reflection.TypeHelper;

public abstract class PatternOperator extends ArrayOperator {
    protected String patternName;

    public String getPatternName() {
        return patternName;
    }

    PatternOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // numeric operands are the color components, a name operand is the pattern
        int realCount = 0;

        // First pass counts PdfReal operands so values can be sized exactly before it is filled.
        for (int i = 0; i < operands.getParameterCount(); i++) {
            if (TypeHelper.isInstanceOf(operands.getParameter(i).getDirectObject(), PdfReal.class)) {
                realCount++;
            }
        }

        this.values = new double[realCount];
        int valueIndex = 0;

        // Example: operands 0.2, 0.7 and a name give values {0.2, 0.7} and patternName from the
        // name's toString; with two names the last wins, and operands of other types are skipped.
        for (int i = 0; i < operands.getParameterCount(); i++) {
            if (TypeHelper.isInstanceOf(operands.getParameter(i).getDirectObject(), PdfReal.class)) {
                this.values[valueIndex++] = operands.getParameter(i).getValue();
            } else if (TypeHelper.isInstanceOf(operands.getParameter(i).getDirectObject(), PdfName.class)) {
                this.patternName = operands.getParameter(i).toString();
            }
        }
    }
}
