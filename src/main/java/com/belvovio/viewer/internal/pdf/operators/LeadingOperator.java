/*
 * Holds one number, the leading, taken from the first command parameter and written back as a
 * TextLeading operand object; toString prefers the raw command data and only falls back to
 * formatting the stored value.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textstate.TextLeading;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class LeadingOperator extends NumericOperator {
    private double leading;

    public LeadingOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    public double getLeading() {
        return leading;
    }

    public void setLeading(double value) {
        leading = value;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Without raw data the stored leading is placed in front of TL in the output.
        if (getRawData() != null) {
            return super.toString();
        } else {
            return StringHelper.format("{0} TL", new Object[]{leading});
        }
    }

    @Override
    protected void readOperands(CommandBase operands) {
        // Extra parameters are ignored; with none, leading keeps its previous value.
        if (operands.getParameterCount() > 0) {
            setLeading(operands.getParameter(0).getValue());
        }
    }

    @Override
    protected CommandBase createOperands() {
        return new TextLeading(getLeading());
    }
}
