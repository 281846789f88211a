/*
 * A Polyline2 with a tension value that starts at 0.5 and has only a getter. Its points, closed
 * flag, endpoints and transform all come from Polyline2.
 */
package com.belvovio.viewer.internal.geometry.path;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class TensionSpline extends Polyline2 {
    private float tension = 0.5f;

    public float getTension() {
        return this.tension;
    }

    @Override
    public PageInfo[] getPageInfos() {
        throw new NotImplementedException2();
    }
}
