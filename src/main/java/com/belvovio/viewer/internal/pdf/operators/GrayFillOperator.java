/*
 * Models a non-stroking gray level given by one numeric operand. It exposes the level as an AWT
 * gray Color, prints it in g syntax with the invariant culture, and converts it to a
 * SetNonStrokeGray command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetNonStrokeGray;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;

public class GrayFillOperator extends CmykColorBase {

    // Fields
    private double gray;

    @Override
    public Color getColor() {
        // The level is scaled to 0-255, rounded, and used for all three channels, so 0.2 gives
        // Color(51, 51, 51). A level outside 0 to 1 yields a channel outside 0-255, which the
        // Color constructor rejects with IllegalArgumentException.
        int i = (int) MathHelper.round(gray * 255);
        return new Color(i, i, i);
    }

    public GrayFillOperator(int id, CommandBase operands) {
        super(id, operands);
        // Exactly one operand is required. Any other count throws ArgumentException3, and this
        // happens after the base constructor has already run.
        if (operands.getOperandCount() != 1) {
            throw new ArgumentException3("Invalid parameters count for g operator.");
        }
        gray = operands.getOperand(0).getDouble();
    }

    public GrayFillOperator(double gray) {
        super(-1, null);
        this.gray = gray;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    public String toString() {
        // An instance parsed from a source defers to the base rendering. One built from a value
        // formats it with the invariant culture's number format, so the output does not depend on
        // the default locale; for example, 0.5 prints as "0.5 g".
        if (getSource() != null) {
            return super.toString();
        }
        return StringHelper.format(CultureInfo2.getInvariantCulture().getNumberFormat(), "{0} g", new Object[]{gray});
    }

    // Methods
    @Override
    protected void parseOperands(CommandBase operands) {
        // With no operands, gray keeps its current value.
        if (operands.getOperandCount() > 0) {
            this.gray = operands.getOperand(0).getDouble();
        }
    }

    @Override
    protected CommandBase toPdfObject() {
        return new SetNonStrokeGray(gray);
    }
}
