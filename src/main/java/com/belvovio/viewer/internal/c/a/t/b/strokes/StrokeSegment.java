package com.belvovio.viewer.internal.c.a.t.b.strokes;

/**
 * One piece of outline held in two lists; flush draws the front forward, then the back in reverse,
 * then closes the path.
 */
public class StrokeSegment {

    private StrokeList front = new LinkedStrokeList();
    private StrokeList back = new LinkedStrokeList();


    public StrokeSegment()
    {

    }

    public StrokeSegment copy() {
        StrokeSegment result = new StrokeSegment();

        // Deep copies of both lists replace the empty ones made by the constructor.
        result.front = this.front.copy();
        result.back = this.back.copy();

        return result;
    }

    /**
     * The segment List containing the front of the
     * shape.
     */
    public StrokeList getFront() {
        return front;
    }

    /**
     * The segment List containing the back of the shape.
     */
    public StrokeList getBack() {
        return back;
    }

    /**
     * Add a StrokeItem to the front of the segment.
     * Items added as last-in-first-out.
     */
    public void prependFront(StrokeItem item) {
        front.addFirst(item);
    }

    /**
     * Add an item to the end of the front of the segment so it
     * will be first-in-first-out.
     */
    public void appendFront(StrokeItem item) {
        front.addLast(item);
    }

    /**
     * Add an item to the start of the back of the segment
     * so that it will be last-in-first-out
     */
    public void prependBack(StrokeItem item) {
        back.addFirst(item);
    }

    /**
     * Add a StrokeItem to the end of the back of the segment so that it
     * will be first-in-first-out.
     */
    public void appendBack(StrokeItem item) {
        back.addLast(item);
    }
}
