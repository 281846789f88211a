/*
 * An element with no state of its own. It dispatches itself to the visitor and supplies a new
 * OpaqueOperandsZ, built with no arguments, as its operand command.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.opaquez.OpaqueOperandsZ;
import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;

public class OpaqueOperatorZ extends AppearanceElement {
    public OpaqueOperatorZ() {
        super(-1, null);
    }

    public OpaqueOperatorZ(int index, CommandBase data) {
        super(index, data);
    }

    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected CommandBase createOperands() {
        // No values from this object are passed, so every instance yields the same kind of fresh
        // command.
        return new OpaqueOperandsZ();
    }
}
