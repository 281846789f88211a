/*
 * Abstract base for movable, scalable layout items, holding a scale, location, size and depth that
 * subclasses may override or read. Location and size pass through copy() on both get and set. Each
 * subclass supplies scale, translate, copy and accept; in the shown subclasses, accept adds the
 * wrapped node to a parent. The static helpers copy attribute entries from one element's map into
 * another's.
 */
package com.belvovio.viewer.internal.c.a.n.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.AttributeEntry;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.AttributeMap;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Element2;

public abstract class AllocatorFactory {
    private float scale;
    private FloatPoint location = new FloatPoint();
    private SizeF2 size = new SizeF2();
    private float depth;

    public float getScale() {
        return scale;
    }

    protected final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Returns copy() of the stored point, so changing the result does not write back through this
     * getter.
     */
    public FloatPoint getLocation() {
        return this.location.copy();
    }

    /**
     * Stores p.copy() rather than p itself, the counterpart of the copying getter above.
     */
    protected final void setLocation(FloatPoint p) {
        this.location = p.copy();
    }

    public SizeF2 getSize() {
        return this.size.copy();
    }

    protected final void setSize(SizeF2 s) {
        this.size = s.copy();
    }

    public float getDepth() {
        return this.depth;
    }

    protected final void setDepth(float d) {
        this.depth = d;
    }

    public abstract void scale(float f);

    public abstract void translate(FloatPoint floatPoint);

    public abstract AllocatorFactory copy();

    public abstract void accept(CompositeNode compositeNode);

    /**
     * Puts every entry of s into t through put; entries in t under keys that s lacks are not
     * touched here.
     */
    public static void copyAll(AttributeMap s, AttributeMap t) {
        for (AttributeEntry entry : s) {
            t.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Only the attribute maps are copied; location, size and other element state are left as they
     * are.
     */
    public static void copyState(Element2 s, Element2 t) {
        copyAll(s.getAttributes(), t.getAttributes());
    }
}
