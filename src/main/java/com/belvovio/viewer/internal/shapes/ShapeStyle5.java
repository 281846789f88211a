/*
 * Extends a container node with a visibility flag, a private int of option bits and float geometry
 * fields. addOption and hasOption set and test bits in the options. copyFrom and equals carry over
 * and compare only the options and visibility on top of the base node's own state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.compat.system.Operators;

/** 

 Represents a raw shape.

*/
public class ShapeStyle5 extends ContainerNode
{
    boolean visible;
    float right;
    float bottom;
    float offsetX2;
    float offsetY2;
    float scaleX;
    float scaleY;

    ShapeStyle5(Workbook2 workbook, ContainerNode parentNode, int nodeType)
    {
        super(workbook, parentNode, nodeType);
        // New nodes start hidden, and both copyFrom and equals treat visibility as part of the
        // node's state.
        visible = false;
    }

    boolean hasOption(int flag)
    {
        // True when any bit of the mask is set, so hasOption(6) is true when options holds only 2.
        return (options & flag) != 0;
    }

    void addOption(int flag)
    {
        options |= flag;
    }

    @Override
    void copyFrom(ContainerNode srcNode, CopyContext cc)
    {
        // srcNode must be a ShapeStyle5 or this cast throws ClassCastException. The options and
        // visibility are copied before the base class copies its own part.
        ShapeStyle5 objFrom = (ShapeStyle5)srcNode;
        this.options = objFrom.options;
        this.visible = objFrom.visible;
        super.copyFrom(srcNode, cc);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null result ends the check with false. The float geometry fields are never compared,
        // so two shapes that differ only in position or size still count as equal.
        ShapeStyle5 rawShape = Operators.as(obj, ShapeStyle5.class);
        if (rawShape == null)
        {
            return false;
        }

        if (!super.equals((ContainerNode)obj))
        {
            return false;
        }

        if (this.options != rawShape.options)
        {
            return false;
        }

        if (this.visible != rawShape.visible)
        {
            return false;
        }

        return true;
    }

    float left;
    float top;
    float width;
    float height;
    float depth;
    float weight;
    private int options;
}
