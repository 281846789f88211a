package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.FillStrokeFilter;

/**
 * PDF operator "B", which fills the current path with the nonzero rule and then strokes it.
 */
public class FillStrokeOperator extends AppearanceElement {

    /**
     * Builds the operator without parsed input, using offset -1 and a null command.
     */
    public FillStrokeOperator() {
        super(-1, null);
    }

    /**
     * Initializes new instance.
     */
    public FillStrokeOperator(int offset, CommandBase parameters) {
        super(offset, parameters);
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
        return "B";
    }

    /**
     * Gets name of this operator.
     */
    @Override
    public String getOperatorName() {
        // Must stay equal to the toString text.
        return "B";
    }

    /**
     * Creates command for this operator.
     *
     * @return New command for this operator.
     */
    @Override // AppearanceElement
    protected CommandBase createWriter() {
        // Each call returns a new command.
        return new FillStrokeFilter();
    }
}
