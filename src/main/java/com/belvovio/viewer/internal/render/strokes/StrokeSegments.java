/*
 * Pairs two StrokeItemLists for one stroke segment: primary, which AbstractPathBuilder draws in
 * insertion order, and secondary, which it draws in reverse.
 */
package com.belvovio.viewer.internal.render.strokes;

public class StrokeSegments
{
    private StrokeItemCollection primary;
    private StrokeItemCollection secondary;

    public StrokeSegments()
    {
        primary = new StrokeItemList();
        secondary = new StrokeItemList();
    }

    /**
     * Replaces both fresh lists with deep copies, so the result shares no items with this segment.
     */
    public StrokeSegments copy()
    {
        StrokeSegments result = new StrokeSegments();
        result.primary = primary.copy();
        result.secondary = secondary.copy();
        return result;
    }

    public StrokeItemCollection getPrimary()
    {
        return primary;
    }

    public StrokeItemCollection getSecondary()
    {
        return secondary;
    }

    public void addPrimaryFirst(StrokeItem item)
    {
        primary.addFirst(item);
    }

    public void addPrimaryLast(StrokeItem item)
    {
        primary.addLast(item);
    }

    public void addSecondaryFirst(StrokeItem item)
    {
        secondary.addFirst(item);
    }

    public void addSecondaryLast(StrokeItem item)
    {
        secondary.addLast(item);
    }
}
