/*
 * Models the line join setting as an appearance element that holds an int join style. toPdfObject
 * converts it to a graphics-state LineJoinOperator command, and visitors dispatch through accept.
 */
package com.belvovio.viewer.internal.pdf.operators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ContentVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;

import java.awt.BasicStroke;

public class LineJoinOperator extends AppearanceElement {
    // Fields
    private int join;

    public LineJoinOperator() {
        super(-1, null);
    }

    public LineJoinOperator(int join) {
        super(-1, null);
        this.join = clampLineJoin(join);
    }

    /**
     * Maps codes 0, 1 and 2 to BasicStroke's JOIN_MITER, JOIN_ROUND and JOIN_BEVEL. Any other
     * code, such as 3, falls back to JOIN_MITER, so the int constructor always stores one of those
     * three constants.
     */
    private int clampLineJoin(int join) {
        switch (join) {
            case 0:
                return BasicStroke.JOIN_MITER;
            case 1:
                return BasicStroke.JOIN_ROUND;
            case 2:
                return BasicStroke.JOIN_BEVEL;
        }

        // Unknown values fall back to miter joins
        return BasicStroke.JOIN_MITER;
    }

    public LineJoinOperator(int id, CommandBase operands) {
        super(id, operands);
    }

    @Override
    public void accept(ContentVisitor c) {
        c.visit(this);
    }

    @Override
    protected CommandBase toPdfObject() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.LineJoinOperator(this.join);
    }
}
