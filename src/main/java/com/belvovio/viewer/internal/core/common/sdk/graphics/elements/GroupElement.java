/*
 * Models an SVG g element whose bounds are the union of the non-empty areas of those children that
 * can compute their own area. Children that cannot are skipped.
 */
package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * A group element.
 */
public class GroupElement extends SvgGraphicStyle implements ShapeFactory {
    public GroupElement() {
        tagName = "g";
    }

    /**
     * Returns the union of the children's bounds.
     */
    @Override
    public final RectangleF2 create(LengthConverter dpi, SizeF2 size) {
        // Starts from a default-constructed rectangle that each union overwrites. With no
        // measurable children, that default rectangle is returned unchanged.
        RectangleF2 bounds = new RectangleF2();
        for (int x = 0; x < getChildren().count(); x++) {
            ShapeFactory element = TypeUtil.cast(getChildren().get(x), ShapeFactory.class);
            if (element != null) {
                // Each child gets its own duplicate of the size, so a child that alters it does
                // not affect the next child.
                RectangleF2 area = element.create(dpi, size.duplicate()).copy();
                if (!area.isEmpty()) {
                    RectangleF2.union(bounds.copy(), area.copy()).copyTo(bounds);
                }
            }
        }
        return bounds;
    }
}
