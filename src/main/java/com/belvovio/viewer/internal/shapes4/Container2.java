/*
 * A composite node carrying an arbitrary tag; a visitor enters it only when shouldVisit approves,
 * and then gets visitVisibilityExit after the inherited accept.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;

@CalendarMarker
public class Container2 extends CompositeNode {
    private Object tag;

    @Override
    public void accept(NodeVisitor visitor) {
        if (visitor.shouldVisit(this)) {
            super.accept(visitor);
            visitor.visitVisibilityExit(this);
        }
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
