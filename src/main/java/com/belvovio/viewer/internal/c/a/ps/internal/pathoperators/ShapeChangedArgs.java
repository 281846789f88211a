package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;

/**
 * Event payload that carries the path command being pushed onto a ShapeStack. Handlers get it
 * before the command is stored.
 */
public class ShapeChangedArgs extends BaseValue {
    private PathCommand shape;

    /**
     * Gets operator that has been added to stack.
     *
     * @return Operator.
     */
    public final PathCommand getShape() {
        return shape;
    }

    /**
     * Sets operator that has been added to stack.
     *
     * @param value Operator.
     */
    public final void setShape(PathCommand value) {
        shape = value;
    }
}
