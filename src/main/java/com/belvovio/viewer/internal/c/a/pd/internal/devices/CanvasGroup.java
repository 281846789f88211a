/*
 * Keeps an ordered list of child canvas elements along with the group's own clip, transform and
 * fill, each stored as given with no checks. Children keep the order in which they were added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.devices;

import com.belvovio.viewer.internal.foundation.drawing.Matrix;

import java.awt.Paint;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

class CanvasGroup extends CanvasElement {
    List<CanvasElement> children = new ArrayList<CanvasElement>();
    private Shape clip;
    private Matrix transform;
    private Paint fill;

    public CanvasGroup() {
        super(ElementType.Canvas);
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix value) {
        transform = value;
    }

    public Shape getClip() {
        return clip;
    }

    public void setClip(Shape value) {
        clip = value;
    }

    public Paint getFill() {
        return fill;
    }

    public void setFill(Paint value) {
        fill = value;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Links the child back to this group before appending it. The list accepts the same child more
     * than once, and a null child fails in setParent before anything is added.
     */
    public void addChild(CanvasElement child) {
        child.setParent(this);
        children.add(child);
    }
}
