/*
 * Composite element that carries an arbitrary tag object and is traversed only when it is visible
 * and the visitor accepts it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class TaggedElement extends CompositeElement {

    private Object tag;

    @Override
    public void accept(ElementVisitor visitor) {
        // shouldVisitTagged can veto the whole subtree; endTagged runs only after the children
        // were visited, so the visitor's start and end calls stay paired.
        if (this.isVisible() && visitor.shouldVisitTagged(this)) {
            super.accept(visitor);
            visitor.endTagged(this);
        }
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }
}
