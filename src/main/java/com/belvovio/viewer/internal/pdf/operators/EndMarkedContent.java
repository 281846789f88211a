/*
 * Models the EMC operator, which has no operands. It dispatches itself to a visitor, prints as EMC
 * and produces a NoOperands command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.markedcontent.NoOperands;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;

public class EndMarkedContent extends AppearanceElement {
    public EndMarkedContent(int index, CommandBase data) {
        super(index, data);
    }

    public EndMarkedContent() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "EMC";
    }

    @Override
    protected CommandBase createOperands() {
        // A new NoOperands is returned on each call. No readOperands override is needed because
        // there is nothing to read.
        return new NoOperands();
    }
}
