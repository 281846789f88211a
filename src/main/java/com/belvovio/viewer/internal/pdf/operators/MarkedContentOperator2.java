/*
 * Represents a BMC marked-content start carrying one tag: readOperands pulls the tag from the
 * first parameter as a name, createOperands turns it back into a name inside BeginMarkedContent,
 * and toString prefers raw data.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.BeginMarkedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class MarkedContentOperator2 extends PdfOperator {
    private String tag;

    public MarkedContentOperator2(int id, CommandBase operands) {
        super(id, operands);
    }

    public MarkedContentOperator2(String s) {
        super(-1, null);
        // The tag is assigned after the superclass constructor has run with null operands.
        tag = s;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        if (getRawData() != null) {
            return super.toString();
        }
        return StringHelper.format("/{0} BMC", new Object[]{tag});
    }

    @Override
    public CommandBase createOperands() {
        return new BeginMarkedContent(PdfObjectFactory.createName2(tag));
    }

    @Override
    public void readOperands(CommandBase operands) {
        if (operands.getParameterCount() > 0) {
            // Reads the first parameter only; the tag stays unchanged when there are no
            // parameters.
            tag = operands.getParameter(0).getDirectObject().asName().getValue();
        }

        // The inherited reading runs after the tag is taken, on the same operands.
        super.readOperands(operands);
    }
}
