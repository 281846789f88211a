/*
 * Maps one polyline to the largest y among its points, so CgmBuilder.writePolylines can take the
 * maximum over all polylines. process casts its argument to CgmPoint[] and forwards to sumMaxY,
 * which takes the max of each point's y read by PointYGetter.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;

class MaxYSumSelector extends FunctionTask {
    final CgmBuilder owner;

    MaxYSumSelector(CgmBuilder owner) {
        this.owner = owner;
    }

    public Double sumMaxY(CgmPoint[] f) {
        return new ListConverter<CgmPoint>(CgmPoint.class, ArrayUtils2.toList(f)).max(new PointYGetter(this));
    }

    @Override
    public Object process(Object f) {
        return sumMaxY((CgmPoint[]) f);
    }
}
