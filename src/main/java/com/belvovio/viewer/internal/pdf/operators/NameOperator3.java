/*
 * Holds one name string, taken from the first command parameter's string form or set directly, and
 * turns it into a ShadingOperator when operands are created.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.shading6.ShadingOperator;

public class NameOperator3 extends PdfOperator {
    private String name;

    public NameOperator3() {
        super(-1, null);
    }

    public NameOperator3(int id, CommandBase operands) {
        super(id, operands);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected void readOperands(CommandBase operands) {
        if (operands.getParameterCount() > 0) {
            // The string form of the first parameter is stored; with no parameters, name is
            // unchanged.
            setName(operands.getParameter(0).toString());
        }
    }

    @Override
    protected CommandBase createOperands() {
        // A null name, as after the no-argument constructor, selects ShadingOperator's
        // argument-free constructor.
        if (name != null) {
            return new ShadingOperator(name);
        } else {
            return new ShadingOperator();
        }
    }
}
