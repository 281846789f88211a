/*
 * Mutable state for one drawing context: an owner, a long offset, collapsed and completed flags, a
 * label, and a counter that hands out sequential ids.
 */
package com.belvovio.viewer.internal.layout7;

final class ContextState
{
    private long offset = 0L;
    /**
     * Post-increment makes the first nextId call return 1 and the next return 2. No method here
     * resets the counter, so ids keep rising for the life of the object.
     */
    private int idCounter = 1;
    private boolean collapsed;
    private boolean completed;
    private String label;

    public final DrawingContext getOwner()
    {
        return this.owner;
    }

    public final void setOwner(DrawingContext value)
    {
        this.owner = value;
    }

    private DrawingContext owner;

    public final long getOffset()
    {
        return this.offset;
    }

    public final void setOffset(long value)
    {
        this.offset = value;
    }

    public final int nextId()
    {
        return this.idCounter++;
    }

    public final boolean isCollapsed()
    {
        return this.collapsed;
    }

    public final void setCollapsed(boolean value)
    {
        this.collapsed = value;
    }

    public final boolean isCompleted()
    {
        return this.completed;
    }

    public final void setCompleted(boolean value)
    {
        this.completed = value;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void setLabel(String value)
    {
        this.label = value;
    }
}
