/*
 * Places the after region at the bottom of the given bounds: its y is the bounds height minus the
 * region's extent. For writing modes 140 and 205 the extent comes from the primary value and is
 * used as the width. Otherwise it comes from the secondary value and is used as the height. In
 * region mode 48 the region's content is also laid out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout8;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutmodel.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutmodel.LayoutNodeInterface;

public class RegionAfter extends RegionNode {
    public RegionAfter(com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode node) {
        super(node);
    }

    @Override
    public Rectangle2 computeBounds(Bounds bounds) {
        LayoutNodeInterface primary = getPrimaryValue(0);
        LayoutNodeInterface secondary = getSecondaryValue(0);
        LayoutNodeInterface target = primary;
        Rectangle2 rect = new Rectangle2();
        switch (getWritingMode().getValue()) {
            case 140:
            case 205:
                rect = new Rectangle2(0.0F, bounds.height - getLengthResolver().resolve(primary), getLengthResolver().resolve(primary), bounds.width);
                // The value passed to layoutRegion is always the one not used for the extent.
                target = secondary;
                break;
            default:
                // With bounds 600 wide and 800 high and a secondary extent of 50, the rectangle
                // starts at y 750, spans the full 600 width and is 50 high.
                rect = new Rectangle2(0.0F, bounds.height - getLengthResolver().resolve(secondary), bounds.width, getLengthResolver().resolve(secondary));
                break;
        }
        if (getRegionMode() == (byte) 48) {
            layoutRegion(rect.getY(), SubjectBlock.getDefaultLength(), target);
        }
        return rect;
    }

    @Override
    public int getTypeCode() {
        return 56;
    }

    @Override
    public String getName() {
        return "region-after";
    }

    @Override
    public String getXslName() {
        return "xsl-region-after";
    }
}
