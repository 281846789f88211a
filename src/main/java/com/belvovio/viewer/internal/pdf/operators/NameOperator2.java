/*
 * Holds a single name string, taken from a parsed command's first operand or passed to the second
 * constructor. toPdfObject turns the string back into a PDF name object and wraps it in a
 * NameOperatorCommand.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.NameOperatorCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;

public class NameOperator2 extends AppearanceElement {
    // Fields
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public NameOperator2(int id, CommandBase operands) {
        super(id, operands);
    }

    public NameOperator2(String name) {
        super(-1, null);
        this.name = name;
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    public void parseOperands(CommandBase operands) {
        if (operands.getOperandCount() > 0) {
            // The first operand is read as a PDF name and stored as its string form. With no
            // operands, the current name stays.
            setName(operands.getOperand(0).getObject().asName().toString());
        }
    }

    @Override
    public CommandBase toPdfObject() {
        // A new name object is created from the stored string each time this is called.
        return new NameOperatorCommand(PdfObjectFactory.createName2(this.getName()));
    }
}
