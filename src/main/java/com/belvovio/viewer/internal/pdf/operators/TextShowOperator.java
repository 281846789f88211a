package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.SubRecord;

/**
 * PDF text operator. text stays null until readOperands sees at least one operand.
 */
public class TextShowOperator extends AppearanceElement {
    private String text;

    /**
     * Initializes instance of this operator.
     *
     * @param offset     Offset.
     * @param parameters Parameters.
     */
    public TextShowOperator(int offset, CommandBase parameters) {
        // The constructor reads no operands.
        super(offset, parameters);
    }


    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Creates command for this operator.
     *
     * @return New command for this operator.
     */
/*
Overrides:
    createWriter in class AppearanceElement
 */
    @Override
    protected CommandBase createWriter() {
        // Wraps the last text read as a name object.
        return new SubRecord(PdfObjectFactory.createName(this.text));
    }

    /*
Overrides:
    readOperands in class AppearanceElement
 */
    @Override
    protected void readOperands(CommandBase parent) {
        if (parent.getParameterCount() > 0) {
            // The first operand is taken as a name.
            this.text = parent.getParameter(0).getValue().asName().getText();
        }

        super.readOperands(parent);
    }
}
