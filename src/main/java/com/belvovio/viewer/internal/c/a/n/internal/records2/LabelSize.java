/*
 * Wraps a Page2 and reads location and size straight from it instead of the base fields. Scale
 * multiplies the page's size, location and clip rectangle by one factor. Translate shifts the
 * location and the clip origin. copy builds a new page from copied location and size plus the
 * depth, flags, clip and attributes. accept adds the wrapped page to a parent.
 */
package com.belvovio.viewer.internal.c.a.n.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.AttributeMap;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Clip;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;

public class LabelSize extends AllocatorFactory {
    private final Page2 shape;

    public LabelSize(Page2 shape) {
        this.shape = shape;
    }

    @Override
    public float getScale() {
        // Bottom edge: page location y 20 and height 50 give 70.
        return getLocation().getY() + getSize().getHeight();
    }

    @Override
    public FloatPoint getLocation() {
        return shape.getLocation();
    }

    @Override
    public SizeF2 getSize() {
        return shape.getSize();
    }

    @Override
    public float getDepth() {
        return getLocation().getY();
    }

    public final boolean isBackground() {
        AttributeMap attributes = shape.getAttributes();
        // A page without an attribute map counts as not a background.
        return attributes != null ? attributes.getBoolean("IsBackground") : false;
    }

    @Override
    public void scale(float scale) {
        if (Math.abs(scale - 1.0f) < 0.0001) {
            return;
        }

        // Location is scaled too, so a page at (10,20) sized 100x50 with factor 2 ends at (20,40)
        // sized 200x100.
        shape.setSize(new SizeF2(getSize().getWidth() * scale, getSize().getHeight() * scale));
        shape.setLocation(new FloatPoint(getLocation().getX() * scale, getLocation().getY() * scale));
        if (shape.getClip() != null) {
            // The clip rectangle is scaled like the page: both origin and extent are multiplied.
            FloatPoint origin = new FloatPoint(shape.getClip().getRect().getOrigin().getX() * scale, shape.getClip().getRect().getOrigin().getY() * scale);
            SizeF2 extent = new SizeF2(shape.getClip().getRect().getExtent().getWidth() * scale, shape.getClip().getRect().getExtent().getHeight() * scale);
            Rectangle2 rect = new Rectangle2(origin, extent);
            // A new Clip replaces the old one and keeps the old clip's own scale value.
            shape.setClip(new Clip(rect, shape.getClip().getScale()));
        }
    }

    @Override
    public void translate(FloatPoint offset) {
        if (offset.isEmpty()) {
            return;
        }

        // Only positions move: the clip's origin shifts by the offset while its extent is reused
        // unchanged.
        shape.setLocation(new FloatPoint(shape.getLocation().getX() + offset.getX(), shape.getLocation().getY() + offset.getY()));
        if (shape.getClip() != null) {
            FloatPoint origin = new FloatPoint(shape.getClip().getRect().getOrigin().getX() + offset.getX(), shape.getClip().getRect().getOrigin().getY() + offset.getY());
            Rectangle2 rect = new Rectangle2(origin, shape.getClip().getRect().getExtent());
            shape.setClip(new Clip(rect, shape.getClip().getScale()));
        }
    }

    @Override
    public AllocatorFactory copy() {
        Page2 page = new Page2(shape.getLocation().copy(), shape.getSize().copy(), shape.getDepth());
        page.setFlags(shape.getFlags());
        // The clip is passed on as getClip returns it, while location and size are copied.
        page.setClip(shape.getClip());
        // Attributes are carried over afterwards so the new page matches the source's attribute
        // entries.
        AllocatorFactory.copyState(shape, page);
        return new LabelSize(page);
    }

    @Override
    public void accept(CompositeNode parent) {
        parent.addChild(this.shape);
    }
}
