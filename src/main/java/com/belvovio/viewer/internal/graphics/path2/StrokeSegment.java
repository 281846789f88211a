package com.belvovio.viewer.internal.graphics.path2;

/**
 * Contains the path operations collected for one stroke segment.
 *
 * Segment contains two stroke item queues (see {@link StrokeItemQueue}).
 * The primary queue is applied to the target {@code PathConsumer} over its {@code iterator} method,
 * the secondary queue over its {@code descendingIterator} method, i.e. in reverse order.
 */
public class StrokeSegment {

	private StrokeItemQueue primaryItems = new LinkedStrokeItemQueue();

    private StrokeItemQueue secondaryItems = new LinkedStrokeItemQueue();

    /**
     * Deep copy: both queues and their items are duplicated, so later edits to either segment
     * leave the other unchanged.
     */
    public StrokeSegment copy() {
        StrokeSegment copy = new StrokeSegment();
        copy.primaryItems = primaryItems.copy();
        copy.secondaryItems = secondaryItems.copy();
        return copy;
    }

    /**
     * Returns the live queue. Emitting through it drains this segment.
     */
    public StrokeItemQueue getPrimaryItems() {
        return primaryItems;
    }

    public StrokeItemQueue getSecondaryItems() {
        return secondaryItems;
    }

    public void addPrimaryFirst(StrokeItem item) {
		primaryItems.addFirst(item);
	}

	public void addPrimaryLast(StrokeItem item) {
		primaryItems.addLast(item);
	}

    public void addSecondaryFirst(StrokeItem item) {
        secondaryItems.addFirst(item);
    }

    public void addSecondaryLast(StrokeItem item) {
        secondaryItems.addLast(item);
    }
}
