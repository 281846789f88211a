/*
 * Typed view over a parent's child nodes of node type 21, returned as Run.
 */
package com.belvovio.viewer.internal.layout7;

public class RunCollection extends NodeCollection<Run>
{
    RunCollection(CompositeNode parent)
    {
        super(parent, 21, false);
    }

    /**
     * Uses super.nodeAt because the overridden nodeAt forwards here, so calling it would loop
     * forever.
     */
    public Run getRun(int index)
    {
        return (Run) super.nodeAt(index);
    }

    public Run[] toRunArray()
    {
        return (Run[]) this.toList().toArray(new Run[0]);
    }

    @Override
    public Node2[] toArray()
    {
        return this.toRunArray();
    }

    @Override
    public Node2 nodeAt(int index)
    {
        return this.getRun(index);
    }
}
