/*
 * Visitable element that marks a single point with a text label, where the label "_" counts as a
 * placeholder; visitors receive it through visitLabelledPoint only while it is visible.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class LabelledPointSegment extends Element2 {
    /**
     * The constructor replaces this initial value with the caller's own point object.
     */
    private Vector3 point = Vector3.create();
    private final String label;

    public LabelledPointSegment(Vector3 point, String label) {
        this.point = point;
        this.label = label;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitLabelledPoint(this);
        }

    }

    public Vector3 getPoint() {
        return this.point;
    }

    /**
     * Passes this segment's point as the destination of targetPoint.copyTo, so the argument is the
     * source.
     */
    public void copyPointTo(Vector3 targetPoint) {
        targetPoint.copyTo(this.point);
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isPlaceholder() {
        return Strings.equals(this.label, "_");
    }
}
