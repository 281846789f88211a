package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.NoPaintFilter;

/**
 * PDF operator "n", which ends the current path without filling or stroking it.
 */
public class NoPaintOperator extends AppearanceElement {

    /**
     * Initializes new instance.
     */
    public NoPaintOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
    }

    /**
     * Builds the operator without parsed input, using offset -1 and a null command.
     */
    public NoPaintOperator() {
        super(-1, null);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns string representation of this operator.
     */
    /*
    Overrides:
        toString in class Object
     */
    @Override
    public String toString() {
        // This operator takes no operands, so the text is fixed.
        return "n";
    }

    /**
     * Creates command for this operator.
     *
     * @return New command for this operator.
     */
    @Override // AppearaceElement
    protected CommandBase createWriter() {
        // Each call returns a new command.
        return new NoPaintFilter();
    }
}
