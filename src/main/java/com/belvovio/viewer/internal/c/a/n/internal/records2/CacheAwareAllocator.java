/*
 * Shape element that keeps its own size, depth and padding and derives a content size and height
 * from them. The constructor passes a size copy and 0 to the superclass and stores copies of all
 * three values. The getters hand out copies, so each getContentSize call builds fresh size and
 * padding objects. Iteration walks the element's children.
 */
package com.belvovio.viewer.internal.c.a.n.internal.records2;

import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class CacheAwareAllocator extends ShapeElement implements IGenericEnumerable<Element2> {
    private SizeF2 size = new SizeF2();
    private float depth;
    private RectangleF2 padding = new RectangleF2();

    /**
     * The padding is duplicated both here and inside setPadding, and size is copied both for the
     * superclass and for the local field that getSize reads.
     */
    public CacheAwareAllocator(SizeF2 size, float depth, RectangleF2 padding) {
        super(size.copy(), 0);
        this.setDepth(depth);
        this.setPadding(padding.duplicate());
        this.setSize(size.copy());
    }

    // Size reduced by the padding on each side.
    public SizeF2 getContentSize() {
        // Width loses padding x and width; height loses padding y and height. For size 100x50 and
        // padding x 2, y 3, width 4, height 5, the result is 94x42.
        return new SizeF2(this.getSize().getWidth() - this.getPadding().x - this.getPadding().width, this.getSize().getHeight() - this.getPadding().y - this.getPadding().height);
    }

    /**
     * Height comes from depth plus the padded content height, not from the stored size height.
     */
    public float getHeight() {
        // Depth 10 plus content height 42 gives 52.
        return getDepth() + getContentSize().getHeight();
    }

    public SizeF2 getSize() {
        return size.copy();
    }

    private void setSize(SizeF2 s) {
        this.size = s.copy();
    }

    public float getDepth() {
        return this.depth;
    }

    private void setDepth(float d) {
        this.depth = d;
    }

    /**
     * Each call returns a new duplicate; getContentSize calls this four times per result.
     */
    public RectangleF2 getPadding() {
        return padding.duplicate();
    }

    private void setPadding(RectangleF2 p) {
        this.padding = p.duplicate();
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        // Children are gathered into a new list when iteration starts, so the enumerator sees the
        // child list as it was at that call.
        List<Element2> children = new List<Element2>();
        for (int i = 0; i < getChildCount(); i++) children.addItem(getChild(i));
        return children.iterator();
    }
}
