/*
 * Leaf node holding a point, a level and a label; visiting it calls only the visitor's enter, with
 * no leave and no children.
 */
package com.belvovio.viewer.internal.engines.render.ps.internal.aps;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.engines.render.ps.common.PublicApi;

@PublicApi
public class TaggedElement extends Comparison {
    /**
     * Owned copy: the constructor and setter copy into it, but getTransform returns this instance
     * itself.
     */
    private PointF2 transform;
    private final int level;
    private final String label;

    public TaggedElement(PointF2 transform, int level, String label) {
        this.transform = PointF2.EMPTY.copy();
        transform.copyTo(this.transform);
        this.level = level;
        this.label = label;
    }

    @Override
    public void accept(ItemCollection3 visitor) {
        if (this.shouldRender()) {
            visitor.enter(this);
        }

    }

    public PointF2 getTransform() {
        return this.transform;
    }

    public void setTransform(PointF2 value) {
        value.copyTo(this.transform);
    }

    public int getLevel() {
        return this.level;
    }

    public String getLabel() {
        return label;
    }
}
