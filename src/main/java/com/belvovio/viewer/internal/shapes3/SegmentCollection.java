package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

/**
 * Represents a collection of {@link PathSegment} objects.
 */
public class SegmentCollection implements PathSegmentCollection {

    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<PathSegment> items = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<>();

    /**
     * Adds the polyline segment to the collection.
     *
     * @param type        Type of the segment.
     * @param stops       Points of the segment; may be null.
     * @param orderNumber Order number of the segment.
     * @param state       Whether the segment is enabled.
     * @return The added segment.
     */
    PathSegment addSegment(int type, com.belvovio.viewer.internal.drawing8.FloatPoint[] stops, int orderNumber, boolean state) {
        // Builds the segment and appends it. orderNumber is stored in the segment but does not
        // decide its position in the list.
        PolylineSegment instance = new PolylineSegment(type, stops, orderNumber, state);
        this.items.addItem(instance);
        return instance;
    }

    /**
     * Gets total count of segments.
     *
     * @return Count of segments.
     */
    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Retrieves segment by it's number starting from zero.
     *
     * @param orderNumber index of the segment
     * @return Requested segment.
     */
    @Override
    public final PathSegment getSegment(int orderNumber) {
        // Looks up by position in insertion order, starting at 0. The order number stored in each
        // segment is not consulted.
        return this.items.get_Item(orderNumber);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection<PathSegment> enumerate() {
        return this.items.entries();
    }


    @Override
    public com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection asList() {
        // Both views delegate to enumerate.
        return this.enumerate();
    }

    @Override
    public Iterator iterator() {
        return this.enumerate();
    }
}
