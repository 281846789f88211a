package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.SaveStateFilter;

/**
 * PDF operator "q", which saves the graphics state for a later "Q".
 */
public class SaveStateOperator extends AppearanceElement {

    /**
     * Initializes new instance.
     */
    public SaveStateOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
    }

    /**
     * Builds the operator without parsed input, using offset -1 and a null command.
     */
    public SaveStateOperator() {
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
        return "q";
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
    @Override // AppearaceElement
    protected CommandBase createWriter() {
        // Each call returns a new command.
        return new SaveStateFilter();
    }
}
