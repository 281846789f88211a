/*
 * Pairs a forward and a backward StrokeList for one subpath; AbstractStrokeBuilder draws the
 * forward list in order and then the backward list in reverse. copy replaces both lists with
 * copies of their items, so the result shares no items or coordinate arrays with this segment.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

public class StrokeSegment
{
    public StrokeSegment() {
        this.forward = new StrokeList();
        this.backward = new StrokeList();
    }
    
    public StrokeSegment copy() {
        final StrokeSegment seg = new StrokeSegment();
        seg.forward = this.forward.copy();
        seg.backward = this.backward.copy();
        return seg;
    }
    
    public StrokeCollection getForward() {
        return this.forward;
    }
    
    public StrokeCollection getBackward() {
        return this.backward;
    }
    
    public void prependForward(final StrokeItem item) {
        this.forward.prepend(item);
    }
    
    public void appendForward(final StrokeItem item) {
        this.forward.append(item);
    }
    
    public void prependBackward(final StrokeItem item) {
        this.backward.prepend(item);
    }
    
    public void appendBackward(final StrokeItem item) {
        this.backward.append(item);
    }
    
    private StrokeCollection forward;
    private StrokeCollection backward;
}
