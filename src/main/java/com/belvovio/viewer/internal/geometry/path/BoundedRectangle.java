/*
 * A Rectangle2 subtype with no fields of its own, so its corners, bounds, load check and transform
 * all come from Quadrangle.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class BoundedRectangle extends Rectangle2 {
    @Override
    public PageInfo[] getPageInfos() {
        throw new NotImplementedException2();
    }
}
