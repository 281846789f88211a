/*
 * Places each arranged element inside a ShiftedElement and registers that wrapper with its layout
 * group. The wrapper's bounds start at the element's own x and depth, keep its width and take the
 * height passed in.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeTransform3;
import com.belvovio.viewer.internal.geometry9.RectangleF2;

class FloatingBlock extends ClippingLayoutBase
{
    public FloatingBlock(final SizeF2 pageSize, final RectangleF2 clipBox, final float horizontalOffset, final float verticalOffset) {
        super(pageSize.copy(), clipBox.copy(), horizontalOffset, verticalOffset);
    }
    
    @Override
    protected ShapeTransform3 arrangeElement(final float n, final LayoutGroup layoutGroup, final ShapeTransform3 shapeTransform3) {
        final Rectangle2 rectangle2 = new Rectangle2(shapeTransform3.getLocation().getX(), shapeTransform3.getDepth(), shapeTransform3.getSize().getWidth(), n);
        this.addElement(layoutGroup, new ShiftedElement(shapeTransform3.copy(), rectangle2.copy()));
        return shapeTransform3.copy();
    }
}
