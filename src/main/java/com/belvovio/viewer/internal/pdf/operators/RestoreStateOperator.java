package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.RestoreStateFilter;

/**
 * PDF operator "Q", which restores the graphics state saved by the matching "q".
 */
public class RestoreStateOperator extends AppearanceElement {

    /**
     * Initializes new instance.
     */
    public RestoreStateOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
    }

    /**
     * Builds the operator without parsed input, using offset -1 and a null command.
     */
    public RestoreStateOperator() {
        super(-1, null);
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
        return "Q";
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
    @Override // AppearanceElement
    protected CommandBase createWriter() {
        // Each call returns a new command.
        return new RestoreStateFilter();
    }
}
