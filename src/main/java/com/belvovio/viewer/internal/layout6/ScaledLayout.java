/*
 * A layout visitor that centres each row horizontally: layoutRow places the row at half the gap
 * between the font width and the row's width, at the given top.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.system.graphics.RunOutline;

final class ScaledLayout extends LayoutVisitor {

    public ScaledLayout(LayoutBuilder builder, ViewerContext visitorContext, RunOutline runOutline) {
        super(builder, visitorContext, runOutline);
    }

    @Override
    protected FloatPoint layoutRow(TextLine row, float rowTop) {
        // Example: a font width of 200 and a row width of 150 give an offset of 25; a row wider
        // than the font width gets a negative offset.
        float horzCenterOffset = (getFont().getWidth() - row.getSize().getWidth()) / 2.0F;
        return new FloatPoint(horzCenterOffset, rowTop);
    }
}
