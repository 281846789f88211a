/*
 * Models an operator that invokes a named XObject, printed as '/name Do'. The name comes from a
 * constructor argument, from the first parameter of a parsed command, or from readOperands, and
 * createOperands wraps it in a DoOperator.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;

public class InvokeXObject extends AppearanceElement {

    private String name;

    public String getName() {
        return name;
    }

    public InvokeXObject(int index, CommandBase data) {
        super(index, data);
        // Needs data to be non-null and to have at least one parameter. The name is taken from
        // that parameter's toString, whereas readOperands uses the text value of its object.
        this.name = data.getParameter(0).toString();
    }

    public InvokeXObject(String name) {
        super(-1, null);
        this.name = name;
    }

    public InvokeXObject() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Parsed elements use the base text. Otherwise the stored name is formatted, and it prints
        // as null after the no-argument constructor.
        if (getOperands() != null) {
            return super.toString();
        } else {
            return StringHelper.format("/{0} Do", new Object[]{name});
        }
    }

    @Override
    public String getOperatorName() {
        return "Do";
    }

    @Override
    public CommandBase createOperands() {
        return new DoOperator(name);
    }

    @Override
    public void readOperands(CommandBase operands) {
        if (operands.getParameterCount() > 0) {
            this.name = operands.getParameter(0).getObject().getValue().getText();
        }
        super.readOperands(operands);
    }
}
