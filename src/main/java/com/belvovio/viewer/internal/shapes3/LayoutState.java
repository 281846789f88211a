/*
 * Mutable holder of a start offset, an indent level, a size value exposed as the revision, and a
 * DrawingContainer, with no checks in any setter.
 */
package com.belvovio.viewer.internal.shapes3;

class LayoutState extends ElementStyleBase
{
    private long start;

    public long getStartOffset()
    {
        return start;
    }

    public void setStartOffset(long value)
    {
        start = value;
    }

    /**
     * Starts at -1 until setLevel stores a level.
     */
    private int indentLevel = -1;

    public int getLevel()
    {
        return indentLevel;
    }

    public void setLevel(int value)
    {
        indentLevel = value;
    }

    private long size;

    /**
     * Returns the field named size, which setRevision writes.
     */
    public long getRevision()
    {
        return size;
    }

    public void setRevision(long value)
    {
        size = value;
    }

    private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer model;

    public com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getDataModel()
    {
        return model;
    }

    public void setDataModel(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value)
    {
        model = value;
    }
}
