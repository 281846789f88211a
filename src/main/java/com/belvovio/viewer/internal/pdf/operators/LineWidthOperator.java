package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.CharacterSpacing;

/**
 * Operator holding a single line-width value.
 */
public class LineWidthOperator extends NumericOperator {

    /// <summary>
    /// Gets line width.
    /// </summary>
    private double lineWidth;


    public double getLineWidth() {
        return lineWidth;
    }


    public void setLineWidth(double value) {
        lineWidth = value;
    }

/**
     Initializes a new instance of the<see cref="LineWidthOperator"/>class.

    @param lineIndex Zero-based index of line in source content.
    @param operands Operands of command.
 */
    public LineWidthOperator(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
    }

    /**
     Initializes a new instance of the<see cref="LineWidthOperator"/>class.
     */
    public LineWidthOperator(double lineWidth) {
        // The width is stored as given, without range checks.
        super(-1, null);
        this.lineWidth = lineWidth;
    }

/**
     Accepts given content visitor.

    @param visitor Visitor to accept.
 */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }


    /**
     Parses operands.

    @param operands Operands of command.
 */
    @Override
    protected void parseOperands(CommandBase operands) {
        // With no operand, the width keeps its value, which is 0 on a fresh parsed instance.
        if (operands.getParameterCount() > 0) {
            setLineWidth(operands.getParameter(0).asDouble());
        }
    }

    /**
     Creates content command, that representing this operator.

    @return Created content command.
 */
    @Override
    protected CommandBase createContent() {
        return new CharacterSpacing(getLineWidth());
    }

}
