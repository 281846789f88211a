package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.CloneableBlock;
import com.belvovio.viewer.internal.common.engine.core.internal.collections.ParseException2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.engine.core.internal.markers.QueueMarker;

/**
 * Items queue
 */
public class ItemQueue {
    protected ParseException2 items = new ParseException2();
    protected LayoutContext context;

    public boolean isEmpty() {
        return items.size() == 0;
    }

    /**
     * Constructor
     *
     * @param nodeContext Parent page context
     */
    public ItemQueue(LayoutContext nodeContext) {
        this.context = nodeContext;
    }

    /**
     * Add item
     *
     * @param item Item to enqueue
     */
    public void enqueue(AntiDiagonalPaintContext item) {
        items.add(item);
    }

    /**
     * Remove and return the first element in queue
     *
     * @return enqueued item
     */
    public AntiDiagonalPaintContext dequeue() {
        // Returns items in the order they were enqueued.
        return (AntiDiagonalPaintContext) items.removeFirst();
    }

    /**
     * Fill a copy of the current line with queued items
     *
     * @see CloneableBlock
     * @return filled line copy, or null if nothing fitted
     */
    public CloneableBlock takeLine() {
        //create new copy of current line
        CloneableBlock line = this.context.copyCurrentLine();
        LineFitter fitter = this.context.getFitter();
        // The loop stops at the first item that does not fit, or when the queue is empty. A fitted
        // item has already been placed, so it is dequeued only after tryFit succeeds.
        while (this.items.size() > 0 && fitter.tryFit(line, (AntiDiagonalPaintContext) this.items.peek())) {
            this.dequeue();
        }
        //Remove a marker if it is at the head of the queue
        if (this.items.size() > 0 && TypeHelper.isType(this.items.peek(), QueueMarker.class)) {
            this.dequeue();
        }
        //if we found children inside then accept this line
        return line.size() > 0 ? line : null;
    }
}
