package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.textpositioning.NextLineFilter;

/**
 * Move to the next line of text.
 */
public class NextLineOperator extends TextStateOp {

    /**
     * Initializes instance of this operator.
     *
     * @param offset     Offset.
     * @param parameters Parameters.
     */
    public NextLineOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
    }

    /**
     * Builds the operator without parsed input, using offset -1 and a null command.
     */
    public NextLineOperator() {
        super(-1, null);
    }


    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns string representation of this operator.
     */
    @Override
    public String toString() {
        // "T*" moves to the start of the next line using the current leading, so it takes no
        // operands.
        return "T*";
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
        // Each call returns a new command.
        return new NextLineFilter();
    }

}
