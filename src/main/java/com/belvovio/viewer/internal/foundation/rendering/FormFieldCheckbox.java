/*
 * Represents a checkbox form field as a text node with a position, a caption, a side length and a
 * checked flag. Both accept overloads dispatch to the visitor's checkbox method, and the bounds
 * are a square of the given size placed at the node's position.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.awt.geom.Point2D;

@MarkerAttribute
public class FormFieldCheckbox extends BaseTextNode {
    /**
     * Defaults to unchecked, and the no-argument constructor leaves the size at 0, so its bounds
     * collapse to a point.
     */
    private boolean checked;
    private float size;

    /**
     * Hands a copy of the point to the base class, so the caller's point is not shared.
     */
    public FormFieldCheckbox(PointF2 point, String text, float size) {
        super(point.copy(), text);
        this.size = size;
    }

    public FormFieldCheckbox(Point2D.Float point, String text, float size) {
        this(PointF2.fromPoint2D(point), text, size);
    }

    public FormFieldCheckbox() {

    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitFormFieldCheckbox(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitFormFieldCheckbox(this);
    }

    @Override
    public ApsNode findChildren(RuntimeType type) {
        return this;
    }

    @Override
    public Rectangle2 getBounds() {
        return new Rectangle2(getPosition().copy(), new SizeF2(getSize(), getSize()));
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean value) {
        this.checked = value;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float value) {
        this.size = value;
    }
}
