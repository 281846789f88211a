/*
 * Clipping layout whose arrangeElement returns each element as given, with no wrapper and no
 * registration, so elements keep their own bounds.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeTransform3;
import com.belvovio.viewer.internal.geometry9.RectangleF2;

class PassthroughBlock extends ClippingLayoutBase
{
    public PassthroughBlock(final SizeF2 pageSize, final RectangleF2 clipBox, final float horizontalOffset, final float verticalOffset) {
        super(pageSize.copy(), clipBox.copy(), horizontalOffset, verticalOffset);
    }
    
    @Override
    protected ShapeTransform3 arrangeElement(final float n, final LayoutGroup layoutGroup, final ShapeTransform3 shapeTransform3) {
        return shapeTransform3;
    }
}
