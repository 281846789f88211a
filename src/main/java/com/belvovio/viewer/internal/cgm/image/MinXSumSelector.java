/*
 * Maps one polyline to the smallest x among its points, so CgmBuilder.writePolylines can take the
 * minimum over all polylines. process casts its argument to CgmPoint[] and forwards to minX, which
 * uses MinPointXGetter.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;

class MinXSumSelector extends FunctionTask {
    final CgmBuilder owner;

    MinXSumSelector(CgmBuilder owner) {
        this.owner = owner;
    }

    public Double minX(CgmPoint[] f) {
        return new ListConverter<CgmPoint>(CgmPoint.class, ArrayUtils2.toList(f)).min(new MinPointXGetter(this));
    }

    @Override
    public Object process(Object f) {
        return minX((CgmPoint[]) f);
    }
}
