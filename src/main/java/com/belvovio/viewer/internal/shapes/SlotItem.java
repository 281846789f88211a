/*
 * Holds one slot of a composite expression whose value can be replaced while the other entries
 * stay as they are. The constructor passes its arrays to the base and records which index of
 * points is the slot. attachTo simplifies every other segment into points, and withSlotValue and
 * setSlotValue put a new expression at the slot. When enabled is set they build a new
 * CompositeExpression from a copy of points; otherwise they update points in place and refresh the
 * shared segmentInfo.
 */
package com.belvovio.viewer.internal.shapes;

class SlotItem 
    extends ShapeNodeBase
    implements ValueFilter
{
    private final int slot;
    
    public SlotItem(final CellPosition position, final CompositeExpression segmentInfo, final Expression[] contents, final int i, final int j, final int slot) {
        super(position, segmentInfo, contents, i, j);
        this.slot = slot;
    }

    /**
     * Copies segments.length entries of points into a new array, so points must be at least that
     * long; a null position keeps the current one.
     */
    @Override
    public LayoutNode2 withStyle(final CellPosition position) {
        final Expression[] contents = new Expression[this.segments.length];
        System.arraycopy(this.points, 0, contents, 0, contents.length);
        return new SlotItem(position != null ? position : this.position, this.segmentInfo, contents, this.startIndex, this.endIndex, this.slot);
    }
    
    @Override
    public void attachTo(final CellPosition position) {
        super.attachTo(position);
        // With a single point there are no other segments to simplify, and the slot entry is never
        // overwritten here.
        if (this.points.length > 1) {
            for (int i = 0; i < this.segments.length; ++i) {
                if (i != this.slot && this.segments[i] != null) {
                    this.points[i] = this.segments[i].simplify(position);
                }
            }
        }
    }

    @Override
    public Expression withSlotValue(final Expression dataStore) {
        if (this.enabled) {
            final Expression[] points = new Expression[this.points.length];
            if (points.length > 1) {
                System.arraycopy(this.points, 0, points, 0, points.length);
            }
            points[this.slot] = dataStore;
            return new CompositeExpression(this.segmentInfo.getBitLength(), this.segmentInfo.getDescriptor(), points);
        }
        // On the in-place path the shared points array and segmentInfo are changed, and
        // segmentInfo itself is returned.
        this.points[this.slot] = dataStore;
        this.segmentInfo.refresh();
        return this.segmentInfo;
    }

    @Override
    public Expression setSlotValue(final Expression expression, final boolean nullIfBlank) {
        // The slot is written before any check, so points changes on every path.
        this.points[this.slot] = expression;
        if (nullIfBlank) {
            // With nullIfBlank set, a blank composite yields null after the write.
            if (this.segmentInfo.isBlank(this.position, true)) {
                return null;
            }
        }
        else if (this.enabled && this.segmentInfo.isBlank(this.position, true)) {
            final Expression[] points = new Expression[this.points.length];
            System.arraycopy(this.points, 0, points, 0, points.length);
            return new CompositeExpression(this.segmentInfo.getBitLength(), this.segmentInfo.getDescriptor(), points);
        }
        // Otherwise segmentInfo is refreshed and resolved at this item's position.
        this.segmentInfo.refresh();
        return this.segmentInfo.resolve(this.position);
    }
}
