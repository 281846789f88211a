/*
 * A BoundedRectangle that also stores a width and a height as floats, read back through getWidth10
 * and getHeight11. These are kept apart from the distances that Quadrangle.getWidth and getHeight
 * measure between corners.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class Ellipse2 extends BoundedRectangle {
    private float width;
    private float height;

    public float getWidth10() {
        return this.width;
    }

    public float getHeight11() {
        return this.height;
    }

    @Override
    public PageInfo[] getPageInfos() {
        throw new NotImplementedException2();
    }
}
