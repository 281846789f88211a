/*
 * Holds two numbers and a string read from the first three command parameters and rebuilds them as
 * a NextLineShowSpacedTextOperator, but only when an encoding is available.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.NextLineShowSpacedTextOperator;

public class TextPositionOperator extends PdfAcroForm {

    private double x;
    private double y;
    private String text;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String getText() {
        return text;
    }

    public TextPositionOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public TextPositionOperator() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected CommandBase createOperands() {
        // The text is wrapped in a PdfString using getEncoding, so without an encoding no operand
        // is built and null is returned.
        if (getEncoding() != null) {
            return new NextLineShowSpacedTextOperator(
                    new PdfReal(x),
                    new PdfReal(y),
                    new PdfString(getEncoding(), text)
            );
        }

        return null;
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Each field is read only if its parameter exists, so a single parameter sets x alone
        // while y and text keep their previous values.
        if (operands.getParameterCount() > 0)
            x = operands.getParameter(0).getValue();

        if (operands.getParameterCount() > 1)
            y = operands.getParameter(1).getValue();

        // The third parameter's direct object must be a PdfString; any other type makes the cast
        // throw ClassCastException.
        if (operands.getParameterCount() > 2)
            text = ((PdfString) operands.getParameter(2).getDirectObject()).getText();

        super.readOperands(operands);
    }
}
