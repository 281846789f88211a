package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ExtGStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * PDF operator "gs", which applies a named graphics state parameter dictionary from the page
 * resources.
 */
public class SetGraphicsStateOperator extends AppearanceElement {

    private String stateName;

    public String getName() {
        return this.stateName;
    }

    /**
     * Initializes new instance.
     */
    public SetGraphicsStateOperator(int offset, CommandBase parameters) {
        super(offset, parameters);

        // Exactly one operand is required. The name is taken from that operand's string form.
        if (parameters.getParameterCount() != 1) {
            throw new ArgumentException("Invalid parameters count for GS operator.");
        }

        this.stateName = parameters.getParameter(0).toString();
    }

    /**
     * Builds the operator from a resource name, with no parsed command.
     */
    public SetGraphicsStateOperator(String value) {
        super(-1, null);
        this.stateName = value;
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
        // The slash is added here. Example: stateName "GS1" gives " /GS1 gs", with a leading
        // space.
        return StringHelper.format(" /{0} gs", this.stateName);
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor ContentVisitor.
     */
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
        // The writer is built from the current name, so readOperands changes carry over.
        return new ExtGStateOperator(this.stateName);
    }

    /**
     * Reads operands from nested command.
     *
     * @param operands Parent command.
     */
/*
Overrides:
    readOperands in class AppearanceElement
 */
    @Override
    protected void readOperands(CommandBase operands) {
        // Only a name operand replaces stateName. Any other operand keeps the previous value. This
        // runs before the base class reads.
        if (operands.getParameterCount() > 0 && operands.getParameter(0).getValue().asName() != null) {
            this.stateName = operands.getParameter(0).getValue().asName().getText();
        }

        super.readOperands(operands);
    }
}
