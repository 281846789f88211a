/*
 * A text element with a single size value and a selection flag. Its bounds are a size-by-size
 * square placed at the text position, and visitors are dispatched to their LabelShape overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

public class LabelShape extends TextElement2 {
    /**
     * The side length of the square that getBounds reports.
     */
    private float size;
    private boolean selected;

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }

    public LabelShape(PointF2 pointF2, String str, float f) {
        super(pointF2.copy(), str);
        size = f;
    }

    public LabelShape() {
    }

    @Override
    public Rectangle2 getBounds() {
        return new Rectangle2(getPosition().copy(), new SizeF2(getSize(), getSize()));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean z) {
        selected = z;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float f) {
        size = f;
    }
}
