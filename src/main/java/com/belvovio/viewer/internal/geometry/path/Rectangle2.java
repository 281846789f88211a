/*
 * A Quadrangle drawn as its outline. When loaded, getPageInfos returns four LineSegments running
 * top-left, top-right, bottom-right, bottom-left and back to top-left. Otherwise it returns an
 * empty array.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.geometry.segment.LineSegment;

@MarkerAttribute
public class Rectangle2 extends Quadrangle {
    @Override
    public PageInfo[] getPageInfos() {
        PageInfo[] result;
        // A zero-width or zero-height shape yields no segments.
        if (this.isLoaded())
            result = new PageInfo[]{
                    new LineSegment(this.getTopLeft(), this.getTopRight()),
                    new LineSegment(this.getTopRight(), this.getBottomRight()),
                    new LineSegment(this.getBottomRight(), this.getBottomLeft()),
                    new LineSegment(this.getBottomLeft(), this.getTopLeft())
            };
        else
            result = new PageInfo[0];
        return result;
    }
}
