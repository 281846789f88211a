/*
 * Ends a text block in the content model. Unlike the other operator classes in these files it
 * extends ContentOperator, and it holds no data of its own.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textobject.EndTextOperands;
import com.belvovio.viewer.internal.pdf.ContentVisitor;

/**
 * Implements ET operator.
 */
public class EndText extends ContentOperator {
    public EndText(int index, CommandBase data) {
        super(index, data);
    }

    public EndText() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return "ET";
    }

    @Override
    protected CommandBase createOperands() {
        // Each call returns a new EndTextOperands that takes no values from this object.
        return new EndTextOperands();
    }
}
