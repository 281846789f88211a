/*
 * Base for path-defined shape nodes: the constructor copies the caller's BorderBox, builds x and y
 * axis children from the definition's axes, and asks the data provider for a guide matching the
 * box's line width.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class ShapeBase2 extends ShapeNode
{
    BorderBox context = new BorderBox();
    protected final float gap;
    protected final ShapeNode xAxis;
    protected final ShapeNode yAxis;
    protected final PaperSizes shapeGuide;

    protected ShapeBase2(PathElement definition, DataProvider data, BorderBox context)
    {
        super(definition, data);
        // Increments bottom on the caller's box itself, so the stored copy, both duplicates and
        // the caller all see the new value.
        context.bottom++;
        context.copyTo(this.context);
        // Each axis child receives its own duplicate of the box.
        this.xAxis = this.createChild(definition.getXAxis(), context.duplicate());
        this.yAxis = this.createChild(definition.getYAxis(), context.duplicate());
        this.gap = context.lineWidth;
        this.shapeGuide = this.getData().getGuide(context.lineWidth);
    }

    public final PathElement getDefinition()
    {
        return (PathElement)element;
    }
}
