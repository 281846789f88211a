/*
 * Abstract base for elements whose children can be copied. copy builds an empty instance through
 * newInstance, then adds one fresh child per source child and copies each child's value into it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class DrawingContainer extends XmlElementBase {
    public abstract ChartElement[] getChildren();

    public abstract ChartElement addChild();

    protected abstract DrawingContainer newInstance();

    public final DrawingContainer copy() {
        DrawingContainer copy = newInstance();
        copy.copyChildrenFrom(this);
        return copy;
    }

    private void copyChildrenFrom(DrawingContainer container) {
        for (ChartElement child : container.getChildren()) {
            addChild().setValue(child.getValue());
        }
    }

}
