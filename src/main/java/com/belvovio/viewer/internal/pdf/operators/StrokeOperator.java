package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.pdf.internal.pathpainting.StrokeOperands;

/**
 * Stroke operator with no operands; toString always prints "S", whether or not raw data exists.
 */
public class StrokeOperator extends PdfOperator {
    public StrokeOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public StrokeOperator() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "S";
    }

    @Override
    protected CommandBase createOperands() {
        return new StrokeOperands();
    }
}
