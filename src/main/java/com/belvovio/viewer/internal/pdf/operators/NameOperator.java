package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.colorops.SetColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;

/// <summary>
/// Appearance element for cs operator.
/// </summary>
public class NameOperator extends AppearanceElement {

    /**
    Gets or sets color space name.
    */
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     Initializes a new instance of the<see cref="NameOperator"/>class.
     */
    public NameOperator(String name) {
        // The color space name is stored as given, without checks.
        super(-1, null);
        this.name = name;
    }

/**
     Initializes a new instance of the<see cref="NameOperator"/>class.

    @param lineIndex Zero-based index of line in source content.
    @param operands Operands of command.
 */
    public NameOperator(int lineIndex, CommandBase operands) {
        super(lineIndex, operands);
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
     Gets string representation of operator which represents this element.

    @return String representation in PDF page description language.
 */
    @Override
    public String getOperator() {
        // Always cs, the nonstroking color space operator, whatever the name holds.
        return "cs";
    }

    /**
     Parses operands.

    @param operands Operands of command.
 */
    @Override
    public void parseOperands(CommandBase operands) {
        // The first operand must be a name. With no operands, the current name is left unchanged.
        if (operands.getParameterCount() > 0) {
            setName(operands.getParameter(0).getValue().asName().toString());
        }
    }

    @Override
    public CommandBase createContent() {
        // The PDF name is rebuilt from getName on each call, so a value from setName shows up in
        // the next command.
        return new SetColorSpace(PdfObjectFactory.createName2(getName()));
    }
}
